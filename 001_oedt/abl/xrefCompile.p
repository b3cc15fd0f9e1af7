/* xrefCompile.p: writes the XREF output of a source file.
   Parameter: "<source file>;<output file>" (OedtCompile). */
DEFINE INPUT PARAMETER pcParameter AS CHARACTER NO-UNDO.

COMPILE VALUE(ENTRY(1, pcParameter, ";")) XREF VALUE(ENTRY(2, pcParameter, ";")).
