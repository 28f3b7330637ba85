/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so (vendor AAR, not served): an empty shared
 * object, built with gcc at build time, so that MyApp's System.loadLibrary("msaoaidsec") succeeds. */
int msaoaidsec_stand_in = 1;
