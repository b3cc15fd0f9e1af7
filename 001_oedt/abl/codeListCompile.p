/* codeListCompile.p: writes the LISTING output of a source file.
   Parameter: "<source file>;<output file>" (OedtCompile). */
DEFINE INPUT PARAMETER pcParameter AS CHARACTER NO-UNDO.

COMPILE VALUE(ENTRY(1, pcParameter, ";")) LISTING VALUE(ENTRY(2, pcParameter, ";")).
