/* Stand-in for the WebRTC native library that com.ca.app.App loads: empty, so that System.loadLibrary finds it.
   The media engine's Java side is the WebRTC stand-in in stubs/java. */
