/* common.i: shared definitions */
&GLOBAL-DEFINE GREETING "Hello"
DEFINE VARIABLE cName AS CHARACTER NO-UNDO.
