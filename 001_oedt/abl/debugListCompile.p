/* debugListCompile.p: writes the DEBUG-LIST output of a source file.
   Parameter: "<source file>;<output file>" (OedtCompile). */
DEFINE INPUT PARAMETER pcParameter AS CHARACTER NO-UNDO.

COMPILE VALUE(ENTRY(1, pcParameter, ";")) DEBUG-LIST VALUE(ENTRY(2, pcParameter, ";")).
