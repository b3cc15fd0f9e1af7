/* createOedtDatabases.p: writes the schema of each connected database to <directory>/<logical name>_955.ln, as
   OedtDatabaseFileSerializer reads it: one line per table, field and index, cells separated by CHR(1), empty cells
   written as "|", index fields as <field name>CHR(2)<Y if ascending, else N>.
   Parameter: the directory (OedtDatabaseProjectManager). */
DEFINE INPUT PARAMETER pcDirectory AS CHARACTER NO-UNDO.

DEFINE STREAM sOut.
DEFINE VARIABLE iDb AS INTEGER NO-UNDO.

FUNCTION Cell RETURNS CHARACTER (pcValue AS CHARACTER):
    IF pcValue = ? OR pcValue = "" THEN RETURN "|".
    RETURN REPLACE(REPLACE(pcValue, CHR(10), " "), CHR(13), " ").
END FUNCTION.

FUNCTION YesNo RETURNS CHARACTER (plValue AS LOGICAL):
    RETURN STRING(plValue = TRUE, "Y/N").
END FUNCTION.

FUNCTION OpenQuery RETURNS HANDLE (phBuffer AS HANDLE, pcPhrase AS CHARACTER):
    DEFINE VARIABLE hQuery AS HANDLE NO-UNDO.
    CREATE QUERY hQuery.
    hQuery:SET-BUFFERS(phBuffer).
    hQuery:QUERY-PREPARE("FOR EACH " + phBuffer:NAME + " " + pcPhrase).
    hQuery:QUERY-OPEN().
    RETURN hQuery.
END FUNCTION.

DO iDb = 1 TO NUM-DBS:
    RUN writeDatabase (LDBNAME(iDb)).
END.

PROCEDURE writeDatabase:
    DEFINE INPUT PARAMETER pcDatabase AS CHARACTER NO-UNDO.

    DEFINE VARIABLE hFile       AS HANDLE NO-UNDO.
    DEFINE VARIABLE hField      AS HANDLE NO-UNDO.
    DEFINE VARIABLE hIndex      AS HANDLE NO-UNDO.
    DEFINE VARIABLE hIndexField AS HANDLE NO-UNDO.
    DEFINE VARIABLE hKeyField   AS HANDLE NO-UNDO.
    DEFINE VARIABLE hTables     AS HANDLE NO-UNDO.
    DEFINE VARIABLE hFields     AS HANDLE NO-UNDO.
    DEFINE VARIABLE hIndexes    AS HANDLE NO-UNDO.
    DEFINE VARIABLE hKeys       AS HANDLE NO-UNDO.

    CREATE BUFFER hFile       FOR TABLE pcDatabase + "._File".
    CREATE BUFFER hField      FOR TABLE pcDatabase + "._Field".
    CREATE BUFFER hIndex      FOR TABLE pcDatabase + "._Index".
    CREATE BUFFER hIndexField FOR TABLE pcDatabase + "._Index-Field".
    CREATE BUFFER hKeyField   FOR TABLE pcDatabase + "._Field" BUFFER-NAME "KeyField".

    OUTPUT STREAM sOut TO VALUE(pcDirectory + "/" + pcDatabase + "_955.ln").
    hTables = OpenQuery(hFile, "WHERE _File._Tbl-Type = 'T' NO-LOCK").
    DO WHILE hTables:GET-NEXT():
        PUT STREAM sOut UNFORMATTED
            Cell(hFile::_File-Name) CHR(1) Cell(hFile::_Dump-Name) CHR(1) Cell(hFile::_Desc) CHR(1) "__table" CHR(1) SKIP.

        hFields = OpenQuery(hField, "WHERE _Field._File-recid = " + STRING(hFile:RECID) + " NO-LOCK BY _Field._Order").
        DO WHILE hFields:GET-NEXT():
            PUT STREAM sOut UNFORMATTED
                Cell(hField::_Field-Name) CHR(1) Cell(hField::_Data-Type) CHR(1) STRING(hField::_Order) CHR(1)
                STRING(hField::_Extent) CHR(1) Cell(hField::_Format) CHR(1) Cell(hField::_Label) CHR(1)
                Cell(hField::_Col-label) CHR(1) Cell(hField::_Initial) CHR(1) Cell(hField::_Desc) CHR(1)
                STRING(IF hField::_Decimals = ? THEN 0 ELSE hField::_Decimals) CHR(1)
                STRING(hField::_Mandatory = TRUE, "true/false") SKIP.
        END.
        DELETE OBJECT hFields.

        hIndexes = OpenQuery(hIndex, "WHERE _Index._File-recid = " + STRING(hFile:RECID) + " NO-LOCK").
        DO WHILE hIndexes:GET-NEXT():
            PUT STREAM sOut UNFORMATTED
                Cell(hIndex::_Index-Name) CHR(1) YesNo(hFile::_Prime-Index = hIndex:RECID) CHR(1)
                YesNo(hIndex::_Unique) CHR(1) YesNo(hIndex::_Active) CHR(1) Cell(hIndex::_Desc).
            hKeys = OpenQuery(hIndexField, "WHERE _Index-Field._Index-recid = " + STRING(hIndex:RECID)
                + " NO-LOCK BY _Index-Field._Index-Seq").
            DO WHILE hKeys:GET-NEXT():
                hKeyField:FIND-FIRST("WHERE RECID(KeyField) = " + STRING(hIndexField::_Field-recid), NO-LOCK).
                PUT STREAM sOut UNFORMATTED CHR(1) hKeyField::_Field-Name CHR(2) YesNo(hIndexField::_Ascending).
            END.
            DELETE OBJECT hKeys.
            PUT STREAM sOut UNFORMATTED CHR(1) "__index" CHR(1) SKIP.
        END.
        DELETE OBJECT hIndexes.
    END.
    DELETE OBJECT hTables.
    OUTPUT STREAM sOut CLOSE.

    DELETE OBJECT hFile.
    DELETE OBJECT hField.
    DELETE OBJECT hIndex.
    DELETE OBJECT hIndexField.
    DELETE OBJECT hKeyField.
END PROCEDURE.
