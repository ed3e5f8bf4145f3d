/*
 * Runs a command-line harness that compiles expressions typed at the console or read from a file
 * against a fixed set of typed test fields, then evaluates them and prints each result or a
 * timing. main reads the switches and file names, calls create_fields to fill the four static
 * collections, sets the server database context, and then loops over input lines. Each line is
 * compiled by ExpressionCompiler against the two definition dictionaries and evaluated by
 * ExpressionEvaluator against the two runtime collections, inside a DbTransaction that is retried
 * through HandleTransactionError. create_fields must run before the first compile, because the
 * compiler and evaluator read the static field sets it fills. All normal output goes through the
 * static stream os, which an output file argument replaces.
 */
package filenet.jpe.vwexptst;

import filenet.jpe.base.DataList;
import filenet.jpe.base.Guid;
import filenet.jpe.base.OrderedDictionary;
import filenet.jpe.base.TypedArray;
import filenet.jpe.database.DbDate;
import filenet.jpe.database.DbTransaction;
import filenet.jpe.definitions.FieldDefinition;
import filenet.jpe.expr.CompiledResult;
import filenet.jpe.expr.ExprExecException;
import filenet.jpe.expr.ExprExecExceptionType;
import filenet.jpe.expr.ExpressionCompiler;
import filenet.jpe.expr.ExpressionEvaluator;
import filenet.jpe.expr.opcodes.IdentOp;
import filenet.jpe.expr.opcodes.OpCode;
import filenet.jpe.general.IntegerObject;
import filenet.jpe.server.common.ServerDBContext;
import filenet.jpe.server.common.WorkScheduleUtil;
import filenet.jpe.utils.CommandLineBaseClass;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Command-line driver for the expression harness; main relies on the base class for the connection
 * point name (conPointName) used to set up the database context.
 */
public class JVwExpTst extends CommandLineBaseClass {
    /**
     * The object GUIDs become the values of the guid fields, and the class GUIDs become the
     * required classes set on those fields and on each GuidArray element.
     */
    static final String F_CASEFOLDER_OBJ_GUID = "83DCD146-FCED-4C57-8030-5AC1DBE4DB61";
    static final String F_CASEFOLDER_CLASS_GUID = "7B1CC523-443B-438D-90F2-A82D977EF7A3";
    static final String F_CASETASK_OBJ_GUID = "DB8785B1-BD55-424F-AB2E-03F9A12CD562";
    static final String F_CASETASK_CLASS_GUID = "78B15EF0-25CE-47A0-84AC-BB8DD8BF38E8";
    static final String F_BOM_CLASS_GUID = "045C3793-7AAD-11D1-85E5-00A024E8A452";
    static final String F_BOM_OBJ_GUID = "B04141BA-9D3D-451C-A2C1-05FFB63237A3";

    /**
     * Compile-time definitions keyed by field name, each holding the name, the default value as
     * text and the type name; the compiler receives them as the primary field set.
     */
    static OrderedDictionary fieldDefs;
    /**
     * Alternate compile-time definitions; scalar and array names carry an 'a' prefix, but
     * F_CaseFolder, F_CaseTask and GuidArray keep the same names as in fieldDefs.
     */
    static OrderedDictionary altFieldDefs;
    /**
     * Runtime values matching fieldDefs by name and value, so an expression compiled against the
     * definitions finds the same fields when evaluated.
     */
    static TestFieldColImpl runtimeFields;
    /**
     * Runtime values matching altFieldDefs by name and value, passed to the evaluator as the
     * alternate collection.
     */
    static TestFieldColImpl runtimeAltFields;


    /* output stream */
    static PrintStream os = System.out;


    /**
     * Builds fieldDefs, altFieldDefs, runtimeFields and runtimeAltFields from scratch, replacing
     * anything held before; definitions take values as text, while runtime fields take typed Java
     * objects or TypedArrays holding the same values.
     */
    protected static void create_fields() throws Exception {
        // Parses time values such as "1996, December 25 12:34:56" (year, full month name, day,
        // 24-hour time) in the JVM default time zone, so t0 is the Unix epoch only when that zone
        // is UTC.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy, MMMM dd HH:mm:ss");
        FieldDefinition fld;

        fieldDefs = new OrderedDictionary();
        // Integers include +/-2000000000, so i4+i4 would reach 4000000000, beyond the 32-bit
        // maximum of 2147483647, which exercises large and out-of-range arithmetic.
        fieldDefs.atKeyPut("i0", new FieldDefinition("i0", "0", "integer"));
        fieldDefs.atKeyPut("i1", new FieldDefinition("i1", "1", "integer"));
        fieldDefs.atKeyPut("i2", new FieldDefinition("i2", "5", "integer"));
        fieldDefs.atKeyPut("i3", new FieldDefinition("i3", "-1", "integer"));
        fieldDefs.atKeyPut("i4", new FieldDefinition("i4", "2000000000", "integer"));
        fieldDefs.atKeyPut("i5", new FieldDefinition("i5", "-2000000000", "integer"));

        // s0 is the empty string and s3 is 40 characters long, covering both length extremes.
        fieldDefs.atKeyPut("s0", new FieldDefinition("s0", "", "string"));
        fieldDefs.atKeyPut("s1", new FieldDefinition("s1", "x", "string"));
        fieldDefs.atKeyPut("s2", new FieldDefinition("s2", "abcdef", "string"));
        fieldDefs.atKeyPut("s3", new FieldDefinition("s3", "1234567890123456789012345678901234567890", "string"));

        fieldDefs.atKeyPut("b0", new FieldDefinition("b0", "false", "boolean"));
        fieldDefs.atKeyPut("b1", new FieldDefinition("b1", "true", "boolean"));

        // The floats span 1e100 and -1.234e-56, so expressions can be tried at very large and very
        // small magnitudes.
        fieldDefs.atKeyPut("f0", new FieldDefinition("f0", "0.0", "float"));
        fieldDefs.atKeyPut("f1", new FieldDefinition("f1", "1.0", "float"));
        fieldDefs.atKeyPut("f2", new FieldDefinition("f2", "5.0", "float"));
        fieldDefs.atKeyPut("f3", new FieldDefinition("f3", "-1.0", "float"));
        fieldDefs.atKeyPut("f4", new FieldDefinition("f4", "1.23456789", "float"));
        fieldDefs.atKeyPut("f5", new FieldDefinition("f5", "1e100", "float"));
        fieldDefs.atKeyPut("f6", new FieldDefinition("f6", "-1.234e-56", "float"));

        // Time defaults are written in the same pattern as dateFormatter; t2 uses a one-digit
        // hour, which SimpleDateFormat still accepts for HH when parsing.
        fieldDefs.atKeyPut("t0", new FieldDefinition("t0", "1970, January 01 00:00:00", "time"));
        fieldDefs.atKeyPut("t1", new FieldDefinition("t1", "1996, December 25 12:34:56", "time"));
        fieldDefs.atKeyPut("t2", new FieldDefinition("t2", "1953, February 28 3:04:05", "time"));

        // Array defaults are brace lists; string and time elements are quoted and numeric or
        // boolean elements are bare.
        fieldDefs.atKeyPut("ia0", new FieldDefinition("ia0", "{0,1,5,-1,2000000000,-2000000000}", "integer[]"));
        fieldDefs.atKeyPut("sa0", new FieldDefinition("sa0", "{\"\", \"x\", \"abcdef\", \"1234567890123456789012345678901234567890\"}", "string[]"));
        fieldDefs.atKeyPut("ba0", new FieldDefinition("ba0", "{false, true}", "boolean[]"));
        fieldDefs.atKeyPut("fa0", new FieldDefinition("fa0", "{0.0, 1.0, 5.0, -1.0, 1.23456789, 1e100, -1.234e-56}", "float[]"));
        fieldDefs.atKeyPut("ta0", new FieldDefinition("ta0", "{\"1970, January 1 00:00:00\", \"1996, December 25 12:34:56\", \"1953, February 28 3:04:05\"}", "time[]"));

        // A guid field takes the object GUID as its default, names a required class, and sets
        // subtype byte 4; the runtime field below sets the same required class and subtype.
        fld = new FieldDefinition("F_CaseFolder", F_CASEFOLDER_OBJ_GUID, "guid");
        fld.setRequiredClass(new Guid(F_CASEFOLDER_CLASS_GUID));
        fld.setSubType((byte) 4);
        fieldDefs.atKeyPut("F_CaseFolder", fld);

        fld = new FieldDefinition("F_CaseTask", F_CASETASK_OBJ_GUID, "guid");
        fld.setRequiredClass(new Guid(F_CASETASK_CLASS_GUID));
        fld.setSubType((byte) 4);
        fieldDefs.atKeyPut("F_CaseTask", fld);

        // GuidArray lists the folder object GUID twice, and the single required class on the
        // definition is the folder class.
        fld = new FieldDefinition("GuidArray", "{\"83DCD146-FCED-4C57-8030-5AC1DBE4DB61\",\"83DCD146-FCED-4C57-8030-5AC1DBE4DB61\"}", "guid[]");
        fld.setRequiredClass(new Guid(F_CASEFOLDER_CLASS_GUID));
        fld.setSubType((byte) 4);
        fieldDefs.atKeyPut("GuidArray", fld);

        // The alternate set repeats every value of the primary set under 'a'-prefixed names, so an
        // alternate field can be compared directly with its primary twin.
        altFieldDefs = new OrderedDictionary();
        altFieldDefs.atKeyPut("ai0", new FieldDefinition("ai0", "0", "integer"));
        altFieldDefs.atKeyPut("ai1", new FieldDefinition("ai1", "1", "integer"));
        altFieldDefs.atKeyPut("ai2", new FieldDefinition("ai2", "5", "integer"));
        altFieldDefs.atKeyPut("ai3", new FieldDefinition("ai3", "-1", "integer"));
        altFieldDefs.atKeyPut("ai4", new FieldDefinition("ai4", "2000000000", "integer"));
        altFieldDefs.atKeyPut("ai5", new FieldDefinition("ai5", "-2000000000", "integer"));

        altFieldDefs.atKeyPut("as0", new FieldDefinition("as0", "", "string"));
        altFieldDefs.atKeyPut("as1", new FieldDefinition("as1", "x", "string"));
        altFieldDefs.atKeyPut("as2", new FieldDefinition("as2", "abcdef", "string"));
        altFieldDefs.atKeyPut("as3", new FieldDefinition("as3", "1234567890123456789012345678901234567890", "string"));

        altFieldDefs.atKeyPut("ab0", new FieldDefinition("ab0", "false", "boolean"));
        altFieldDefs.atKeyPut("ab1", new FieldDefinition("ab1", "true", "boolean"));

        altFieldDefs.atKeyPut("af0", new FieldDefinition("af0", "0.0", "float"));
        altFieldDefs.atKeyPut("af1", new FieldDefinition("af1", "1.0", "float"));
        altFieldDefs.atKeyPut("af2", new FieldDefinition("af2", "5.0", "float"));
        altFieldDefs.atKeyPut("af3", new FieldDefinition("af3", "-1.0", "float"));
        altFieldDefs.atKeyPut("af4", new FieldDefinition("af4", "1.23456789", "float"));
        altFieldDefs.atKeyPut("af5", new FieldDefinition("af5", "1e100", "float"));
        altFieldDefs.atKeyPut("af6", new FieldDefinition("af6", "-1.234e-56", "float"));

        altFieldDefs.atKeyPut("at0", new FieldDefinition("at0", "1970, January 01 00:00:00", "time"));
        altFieldDefs.atKeyPut("at1", new FieldDefinition("at1", "1996, December 25 12:34:56", "time"));
        altFieldDefs.atKeyPut("at2", new FieldDefinition("at2", "1953, February 28 3:04:05", "time"));

        altFieldDefs.atKeyPut("aia0", new FieldDefinition("aia0", "{0,1,5,-1,2000000000,-2000000000}", "integer[]"));
        altFieldDefs.atKeyPut("asa0", new FieldDefinition("asa0", "{\"\", \"x\", \"abcdef\", \"1234567890123456789012345678901234567890\"}", "string[]"));
        altFieldDefs.atKeyPut("aba0", new FieldDefinition("aba0", "{false, true}", "boolean[]"));
        altFieldDefs.atKeyPut("afa0", new FieldDefinition("afa0", "{0.0, 1.0, 5.0, -1.0, 1.23456789, 1e100, -1.234e-56}", "float[]"));
        altFieldDefs.atKeyPut("ata0", new FieldDefinition("ata0", "{\"1970, January 1 00:00:00\", \"1996, December 25 12:34:56\", \"1953, February 28 3:04:05\"}", "time[]"));

        fld = new FieldDefinition("F_CaseFolder", F_CASEFOLDER_OBJ_GUID, "guid");
        fld.setRequiredClass(new Guid(F_CASEFOLDER_CLASS_GUID));
        fld.setSubType((byte) 4);
        altFieldDefs.atKeyPut("F_CaseFolder", fld);

        fld = new FieldDefinition("F_CaseTask", F_CASETASK_OBJ_GUID, "guid");
        fld.setRequiredClass(new Guid(F_CASETASK_CLASS_GUID));
        fld.setSubType((byte) 4);
        altFieldDefs.atKeyPut("F_CaseTask", fld);

        fld = new FieldDefinition("GuidArray", "{\"83DCD146-FCED-4C57-8030-5AC1DBE4DB61\",\"83DCD146-FCED-4C57-8030-5AC1DBE4DB61\"}", "guid[]");
        fld.setRequiredClass(new Guid(F_CASEFOLDER_CLASS_GUID));
        fld.setSubType((byte) 4);
        altFieldDefs.atKeyPut("GuidArray", fld);

        // create the runtimeFields
        runtimeFields = new TestFieldColImpl();
        // The second argument is the type code. The same codes tag the TypedArray elements below.
        runtimeFields.addField(new TestFieldImpl("i0", DataList.DT_INTEGER, false, 0));
        // The third argument is false for these scalars and true for each TypedArray value further
        // down.
        runtimeFields.addField(new TestFieldImpl("i1", DataList.DT_INTEGER, false, 1));
        runtimeFields.addField(new TestFieldImpl("i2", DataList.DT_INTEGER, false, 5));
        runtimeFields.addField(new TestFieldImpl("i3", DataList.DT_INTEGER, false, -1));
        runtimeFields.addField(new TestFieldImpl("i4", DataList.DT_INTEGER, false, 2000000000));
        runtimeFields.addField(new TestFieldImpl("i5", DataList.DT_INTEGER, false, -2000000000));

        runtimeFields.addField(new TestFieldImpl("s0", DataList.DT_STRING, false, ""));
        runtimeFields.addField(new TestFieldImpl("s1", DataList.DT_STRING, false, "x"));
        runtimeFields.addField(new TestFieldImpl("s2", DataList.DT_STRING, false, "abcdef"));
        runtimeFields.addField(new TestFieldImpl("s3", DataList.DT_STRING, false, "1234567890123456789012345678901234567890"));

        runtimeFields.addField(new TestFieldImpl("b0", DataList.DT_BOOLEAN, false, false));
        runtimeFields.addField(new TestFieldImpl("b1", DataList.DT_BOOLEAN, false, true));

        runtimeFields.addField(new TestFieldImpl("f0", DataList.DT_FLOAT, false, 0.0));
        runtimeFields.addField(new TestFieldImpl("f1", DataList.DT_FLOAT, false, 1.0));
        runtimeFields.addField(new TestFieldImpl("f2", DataList.DT_FLOAT, false, 5.0));
        runtimeFields.addField(new TestFieldImpl("f3", DataList.DT_FLOAT, false, -1.0));
        runtimeFields.addField(new TestFieldImpl("f4", DataList.DT_FLOAT, false, 1.23456789));
        runtimeFields.addField(new TestFieldImpl("f5", DataList.DT_FLOAT, false, 1e100));
        runtimeFields.addField(new TestFieldImpl("f6", DataList.DT_FLOAT, false, -1.234e-56));

        // DbDate wraps the parsed Date; the strings match the definition defaults, so the
        // compile-time and runtime times agree.
        runtimeFields.addField(new TestFieldImpl("t0", DataList.DT_TIME, false, new DbDate(dateFormatter.parse("1970, January 1 00:00:00", new ParsePosition(0)))));
        runtimeFields.addField(new TestFieldImpl("t1", DataList.DT_TIME, false, new DbDate(dateFormatter.parse("1996, December 25 12:34:56", new ParsePosition(0)))));
        runtimeFields.addField(new TestFieldImpl("t2", DataList.DT_TIME, false, new DbDate(dateFormatter.parse("1953, February 28 3:04:05", new ParsePosition(0)))));

        // adoptNewField appends value and type in call order, so index 0 holds 0 and index 5 holds
        // -2000000000; the whole array is registered under its element type with the array flag
        // set.
        TypedArray dai = new TypedArray();
        dai.adoptNewField(0, DataList.DT_INTEGER);
        dai.adoptNewField(1, DataList.DT_INTEGER);
        dai.adoptNewField(5, DataList.DT_INTEGER);
        dai.adoptNewField(-1, DataList.DT_INTEGER);
        dai.adoptNewField(2000000000, DataList.DT_INTEGER);
        dai.adoptNewField(-2000000000, DataList.DT_INTEGER);
        runtimeFields.addField(new TestFieldImpl("ia0", DataList.DT_INTEGER, true, dai));

        TypedArray das = new TypedArray();
        das.adoptNewField("", DataList.DT_STRING);
        das.adoptNewField("x", DataList.DT_STRING);
        das.adoptNewField("abcdef", DataList.DT_STRING);
        das.adoptNewField("1234567890123456789012345678901234567890", DataList.DT_STRING);
        runtimeFields.addField(new TestFieldImpl("sa0", DataList.DT_STRING, true, das));

        TypedArray dab = new TypedArray();
        dab.adoptNewField(false, DataList.DT_BOOLEAN);
        dab.adoptNewField(true, DataList.DT_BOOLEAN);
        runtimeFields.addField(new TestFieldImpl("ba0", DataList.DT_BOOLEAN, true, dab));

        TypedArray daf = new TypedArray();
        daf.adoptNewField(0.0, DataList.DT_FLOAT);
        daf.adoptNewField(1.0, DataList.DT_FLOAT);
        daf.adoptNewField(5.0, DataList.DT_FLOAT);
        daf.adoptNewField(-1.0, DataList.DT_FLOAT);
        daf.adoptNewField(1.23456789, DataList.DT_FLOAT);
        daf.adoptNewField(1e100, DataList.DT_FLOAT);
        daf.adoptNewField(-1.234e-56, DataList.DT_FLOAT);
        runtimeFields.addField(new TestFieldImpl("fa0", DataList.DT_FLOAT, true, daf));

        TypedArray dat = new TypedArray();
        dat.adoptNewField(new DbDate(dateFormatter.parse("1970, January 1 00:00:00", new ParsePosition(0))), DataList.DT_TIME);
        dat.adoptNewField(new DbDate(dateFormatter.parse("1996, December 25 12:34:56", new ParsePosition(0))), DataList.DT_TIME);
        dat.adoptNewField(new DbDate(dateFormatter.parse("1953, February 28 3:04:05", new ParsePosition(0))), DataList.DT_TIME);
        runtimeFields.addField(new TestFieldImpl("ta0", DataList.DT_TIME, true, dat));

        // The runtime guid field repeats the subtype and required class of its definition, so
        // class checks see the same data at compile and run time.
        Guid guid = new Guid(F_CASEFOLDER_OBJ_GUID);
        TestFieldImpl testFieldImpl = new TestFieldImpl("F_CaseFolder", DataList.DT_GUID, true, guid);
        testFieldImpl.setFieldSubType((byte) 4);
        testFieldImpl.setRequiredClass(new Guid(F_CASEFOLDER_CLASS_GUID));
        runtimeFields.addField(testFieldImpl);

        guid = new Guid(F_CASETASK_OBJ_GUID);
        testFieldImpl = new TestFieldImpl("F_CaseTask", DataList.DT_GUID, false, guid);
        testFieldImpl.setFieldSubType((byte) 4);
        testFieldImpl.setRequiredClass(new Guid(F_CASETASK_CLASS_GUID));
        runtimeFields.addField(testFieldImpl);

        // Required class and subtype are set per element by short index, so indices 0 and 1 must
        // match the two elements adopted just above.
        TypedArray guidat = new TypedArray();
        guidat.adoptNewField(new Guid(F_CASEFOLDER_OBJ_GUID), DataList.DT_GUID);
        guidat.adoptNewField(new Guid(F_CASEFOLDER_OBJ_GUID), DataList.DT_GUID);
        guidat.setRequiredClass((short) 0, new Guid(F_CASEFOLDER_CLASS_GUID));
        guidat.setRequiredClass((short) 1, new Guid(F_CASEFOLDER_CLASS_GUID));
        guidat.setFieldSubType((short) 0, (byte) 4);
        guidat.setFieldSubType((short) 1, (byte) 4);
        runtimeFields.addField(new TestFieldImpl("GuidArray", DataList.DT_GUID, true, guidat));

        // create the runtimeAltFields
        runtimeAltFields = new TestFieldColImpl();
        // The alternate runtime fields mirror runtimeFields under the 'a' names and are built from
        // separate TypedArray instances, not shared with the primary set.
        runtimeAltFields.addField(new TestFieldImpl("ai0", DataList.DT_INTEGER, false, 0));
        runtimeAltFields.addField(new TestFieldImpl("ai1", DataList.DT_INTEGER, false, 1));
        runtimeAltFields.addField(new TestFieldImpl("ai2", DataList.DT_INTEGER, false, 5));
        runtimeAltFields.addField(new TestFieldImpl("ai3", DataList.DT_INTEGER, false, -1));
        runtimeAltFields.addField(new TestFieldImpl("ai4", DataList.DT_INTEGER, false, 2000000000));
        runtimeAltFields.addField(new TestFieldImpl("ai5", DataList.DT_INTEGER, false, -2000000000));

        runtimeAltFields.addField(new TestFieldImpl("as0", DataList.DT_STRING, false, ""));
        runtimeAltFields.addField(new TestFieldImpl("as1", DataList.DT_STRING, false, "x"));
        runtimeAltFields.addField(new TestFieldImpl("as2", DataList.DT_STRING, false, "abcdef"));
        runtimeAltFields.addField(new TestFieldImpl("as3", DataList.DT_STRING, false, "1234567890123456789012345678901234567890"));

        runtimeAltFields.addField(new TestFieldImpl("ab0", DataList.DT_BOOLEAN, false, false));
        runtimeAltFields.addField(new TestFieldImpl("ab1", DataList.DT_BOOLEAN, false, true));

        runtimeAltFields.addField(new TestFieldImpl("af0", DataList.DT_FLOAT, false, 0.0));
        runtimeAltFields.addField(new TestFieldImpl("af1", DataList.DT_FLOAT, false, 1.0));
        runtimeAltFields.addField(new TestFieldImpl("af2", DataList.DT_FLOAT, false, 5.0));
        runtimeAltFields.addField(new TestFieldImpl("af3", DataList.DT_FLOAT, false, -1.0));
        runtimeAltFields.addField(new TestFieldImpl("af4", DataList.DT_FLOAT, false, 1.23456789));
        runtimeAltFields.addField(new TestFieldImpl("af5", DataList.DT_FLOAT, false, 1e100));
        runtimeAltFields.addField(new TestFieldImpl("af6", DataList.DT_FLOAT, false, -1.234e-56));

        runtimeAltFields.addField(new TestFieldImpl("at0", DataList.DT_TIME, false, new DbDate(dateFormatter.parse("1970, January 1 00:00:00", new ParsePosition(0)))));
        runtimeAltFields.addField(new TestFieldImpl("at1", DataList.DT_TIME, false, new DbDate(dateFormatter.parse("1996, December 25 12:34:56", new ParsePosition(0)))));
        runtimeAltFields.addField(new TestFieldImpl("at2", DataList.DT_TIME, false, new DbDate(dateFormatter.parse("1953, February 28 3:04:05", new ParsePosition(0)))));

        TypedArray daai = new TypedArray();
        daai.adoptNewField(0, DataList.DT_INTEGER);
        daai.adoptNewField(1, DataList.DT_INTEGER);
        daai.adoptNewField(5, DataList.DT_INTEGER);
        daai.adoptNewField(-1, DataList.DT_INTEGER);
        daai.adoptNewField(2000000000, DataList.DT_INTEGER);
        daai.adoptNewField(-2000000000, DataList.DT_INTEGER);
        runtimeAltFields.addField(new TestFieldImpl("aia0", DataList.DT_INTEGER, true, daai));

        TypedArray daas = new TypedArray();
        daas.adoptNewField("", DataList.DT_STRING);
        daas.adoptNewField("x", DataList.DT_STRING);
        daas.adoptNewField("abcdef", DataList.DT_STRING);
        daas.adoptNewField("1234567890123456789012345678901234567890", DataList.DT_STRING);
        runtimeAltFields.addField(new TestFieldImpl("asa0", DataList.DT_STRING, true, daas));

        TypedArray daab = new TypedArray();
        daab.adoptNewField(false, DataList.DT_BOOLEAN);
        daab.adoptNewField(true, DataList.DT_BOOLEAN);
        runtimeAltFields.addField(new TestFieldImpl("aba0", DataList.DT_BOOLEAN, true, daab));

        TypedArray daaf = new TypedArray();
        daaf.adoptNewField(0.0, DataList.DT_FLOAT);
        daaf.adoptNewField(1.0, DataList.DT_FLOAT);
        daaf.adoptNewField(5.0, DataList.DT_FLOAT);
        daaf.adoptNewField(-1.0, DataList.DT_FLOAT);
        daaf.adoptNewField(1.23456789, DataList.DT_FLOAT);
        daaf.adoptNewField(1e100, DataList.DT_FLOAT);
        daaf.adoptNewField(-1.234e-56, DataList.DT_FLOAT);
        runtimeAltFields.addField(new TestFieldImpl("afa0", DataList.DT_FLOAT, true, daaf));

        TypedArray daat = new TypedArray();
        daat.adoptNewField(new DbDate(dateFormatter.parse("1970, January 1 00:00:00", new ParsePosition(0))), DataList.DT_TIME);
        daat.adoptNewField(new DbDate(dateFormatter.parse("1996, December 25 12:34:56", new ParsePosition(0))), DataList.DT_TIME);
        daat.adoptNewField(new DbDate(dateFormatter.parse("1953, February 28 3:04:05", new ParsePosition(0))), DataList.DT_TIME);
        runtimeAltFields.addField(new TestFieldImpl("ata0", DataList.DT_TIME, true, daat));

        guid = new Guid(F_CASEFOLDER_OBJ_GUID);
        testFieldImpl = new TestFieldImpl("F_CaseFolder", DataList.DT_GUID, true, guid);
        testFieldImpl.setFieldSubType((byte) 4);
        testFieldImpl.setRequiredClass(new Guid(F_CASEFOLDER_CLASS_GUID));
        runtimeAltFields.addField(testFieldImpl);

        guid = new Guid(F_CASETASK_OBJ_GUID);
        testFieldImpl = new TestFieldImpl("F_CaseTask", DataList.DT_GUID, true, guid);
        testFieldImpl.setFieldSubType((byte) 4);
        testFieldImpl.setRequiredClass(new Guid(F_CASETASK_CLASS_GUID));
        runtimeAltFields.addField(testFieldImpl);

        guidat = new TypedArray();
        guidat.adoptNewField(new Guid(F_CASEFOLDER_OBJ_GUID), DataList.DT_GUID);
        guidat.adoptNewField(new Guid(F_CASEFOLDER_OBJ_GUID), DataList.DT_GUID);
        guidat.setRequiredClass((short) 0, new Guid(F_CASEFOLDER_CLASS_GUID));
        guidat.setRequiredClass((short) 1, new Guid(F_CASEFOLDER_CLASS_GUID));
        guidat.setFieldSubType((short) 0, (byte) 4);
        guidat.setFieldSubType((short) 1, (byte) 4);
        runtimeAltFields.addField(new TestFieldImpl("GuidArray", DataList.DT_GUID, true, guidat));

    } // End protected static void create_fields() throws Exception


    /**
     * Prints an optional error line and the synopsis, then exits the JVM with status 1, so in main
     * no statement after a usage call runs.
     */
    protected static void usage(String errMsg) {
        if (errMsg != null)
            os.print(errMsg + "\n");
        os.print("Usage: JVwExpTst [ConnectionPoint | - ] [-o] [-d] [-r <reps>] [infile outfile]\n");
        os.print("       Connection point name OR - to use the default connection point specified in jpe.properties\n");
        os.print("       -o:  output opcodes\n");
        os.print("       -x:  debug traces the parser execution\n");
        os.print("       -d:  debug traces the runtime expression execution (pushes and pops)\n");
        os.print("       -r <reps>:  execute each expression <reps> times and report timings\n");
        os.print("       infile:  input file of expressions (implies non-interactive)\n");
        os.print("       outfile:  output file of expression evaluations or timings\n");
        System.exit(1);
    }


    /**
     * Explains the input conventions that main acts on: a ':=' prefix switches to reference
     * compilation, while '::' conversions are handed to the compiler unchanged.
     */
    private void show_hints()
    {
        os.print("Alternate ($) fields are identical except that their names start with 'a'.\n");
        os.print("Reference expressions are indicated by prefixing them with ':='.\n");
        os.print("Implicit conversions are indicated by prefixing them with '::' and \n");
        os.print("   using a ';' after the conversion (e.g. '::integer;1.0').\n");
        os.print("type 'h' or '?' to repeat this information.\n");
    }


    /**
     * Prints fixed text instead of reading fieldDefs, so it has to be edited by hand whenever
     * create_fields changes a name or value.
     */
    private void show_initial_field_values()
    {
        os.print("Fields:\n");
        os.print("i0:integer(0) ");
        os.print("i1:integer(1) ");
        os.print("i2:integer(5) ");
        os.print("i3:integer(-1) ");
        os.print("i4:integer(2000000000)\n");
        os.print("i5:integer(-2000000000) ");
        os.print("s0:string('') ");
        os.print("s1:string('x') ");
        os.print("s2:string('abcdef')\n");
        os.print("s3:string('1234567890123456789012345678901234567890') ");
        os.print("b0:boolean(false)\n");
        os.print("b1:boolean(true) ");
        os.print("f0:float(0.0) ");
        os.print("f1:float(1.0) ");
        os.print("f2:float(5.0) ");
        os.print("f3:float(-1.0)\n");
        os.print("f4:float(1.23456789) ");
        os.print("f5:float(1e100) ");
        os.print("f6:float(-1.234e-56)\n");
        os.print("t0:time('1970, January 1 00:00:00') ");
        os.print("t1:time('1996, December 25 12:34:56')\n");
        os.print("t2:time('1953, February 28 3:04:05') ");
        os.print("\n");
        os.print("ia0:integer[]({0,1,5,-1,2000000000,-2000000000})\n");
        os.print("sa0:string({'','x','abcdef','1234567890123456789012345678901234567890'})\n");
        os.print("ba0:boolean({false,true})\n");
        os.print("fa0:float({0.0,1.0,5.0,-1.0,1.23456789,1e100,-1.234e-56})\n");
        os.print("ta0:time({'1970, January 1 00:00:00','1996, December 25 12:34:56','1953, February 28 3:04:05'})\n");
        os.print("F_CaseTask:guid('DB8785B1-BD55-424F-AB2E-03F9A12CD562'))\n");
        os.print("F_CaseFolder:guid('83DCD146-FCED-4C57-8030-5AC1DBE4DB61'))\n");
        os.print("GuidArray:guid[]({'83DCD146-FCED-4C57-8030-5AC1DBE4DB61' ,'83DCD146-FCED-4C57-8030-5AC1DBE4DB61'})\n");
    }


    /**
     * Returns without output when the message is null. Otherwise it prints the expression and a
     * 70-column ruler, both indented four spaces, so column positions named in the message can be
     * read off the ruler, with '_' marking every tenth column.
     */
    private static void print_syntax_error(String errMsg, String expr, boolean debug, Throwable t) {
        if (errMsg == null)
            return;
        os.print("    >>>Expression error!<<<\n");
        if (expr != null) {
            os.print("    " + expr + "\n");
            os.print("    123456789_123456789_123456789_123456789_123456789_123456789_123456789\n");
        }
        os.print("   " + errMsg + "\n");
        // The stack trace is printed only when the -d switch set debug.
        if (debug && t != null) {
            t.getLocalizedMessage();
            t.printStackTrace();
        }
    }


    /**
     * Prints a type label followed by the value between ">>>" and "<<<"; Object[] and TypedArray
     * values are expanded recursively between "----" lines, and any other type throws an Exception
     * naming its class.
     */
    private static void output_object(Object res) throws Exception {
        // Print the type in ascii
        if (res instanceof Integer || res instanceof Long) {
            // Long values are labelled Integer too, so either integer width prints the same way.
            os.print("    Integer:       ");
        } else if (res instanceof Double) {
            os.print("    Float:         ");
        } else if (res instanceof String) {
            os.print("    String:        ");
        } else if (res instanceof Boolean) {
            os.print("    Boolean:       ");
        } else if (res instanceof Date) {
            os.print("    Time:          ");
        } else if (res instanceof Guid) {
            os.print("    Guid:          ");
        } else if (res.getClass().isArray()) {
            os.print("----" + "Array" + '\n');
            // Each element recurses, so nested arrays print as nested "----" blocks.
            int size = ((Object[]) res).length;
            for (int i = 0; i < size; i++) {
                output_object(((Object[]) res)[i]);
            }
            os.print("----" + '\n');
        } else if (res instanceof TypedArray) {
            os.print("----" + "TypedArray" + '\n');
            int size = ((TypedArray) res).getNumFields();
            // The index is a short because getFieldPtr is called with a short; getNumFields bounds
            // the loop.
            for (short i = 0; i < size; i++) {
                output_object(((TypedArray) res).getFieldPtr(i));
            }
            os.print("----" + '\n');
        } else {
            throw new Exception(String.format("Type of res parameter, %s, is not a valid field value", res.getClass().toString()));
        }

        os.print(">>>");
        // Java arrays print an empty ">>><<<" because their elements were already shown; a
        // TypedArray still prints its String.valueOf text.
        if (res.getClass().isArray() == false) {
            if (res instanceof Double) {
                // Doubles print with three decimals, so 1.23456789 shows as 1.235 and -1.234e-56
                // shows as -0.000.
                os.print(String.format("%1.3f", res));
            } else {
                os.print(String.valueOf(res));
            }
        }
        os.print("<<<\n");
    }


    /**
     * Passes the raw arguments to the base class, which main then reads for conPointName.
     */
    protected JVwExpTst(String[] args) {
        super(args, false);
    }


    /**
     * Sets up I/O and test data, then reads, compiles and evaluates one expression per line until
     * end of input or a quit word.
     */
    public static void main(String[] args) {
        // Command switches from command line
        boolean opcodesFlag = false;
        boolean exprDebugFlag = false;  // traces exprExec pushes and pops
        boolean useFile = false;    // using an input file rather than stdin
        boolean useRef = false;    // compiling/evaluating a reference

        WorkScheduleUtil.setVerbose(true);

        // input file
        LineNumberReader lnr = null;
        File inputFile = null;
        String str = null;

        ExpressionEvaluator exprEval = new ExpressionEvaluator();
        CompiledResult compRes = null;
        ExpressionCompiler.CompReturnWrapper compRetWrap = null;
        Object res = null;

        try {
            JVwExpTst vwexptst = new JVwExpTst(args);
            String inFileName = null;
            String outFileName = null;
            long repetitions = 0;   // number of time to execute each expression

            // Starts at index 1, skipping the first argument, which the usage text describes as
            // the connection point name or '-'.
            for (int argIdx = 1; argIdx < args.length; argIdx++) {
                // Only -o is compared case-insensitively; the other switches match by prefix, so
                // "-debug" also sets -d and "-xyz" turns on parser tracing.
                if (args[argIdx].equalsIgnoreCase("-o"))
                    opcodesFlag = true;
                else if (args[argIdx].startsWith("-r")) { // argument is number of times to repeat expression evaluations
                    // The count may be attached or separate: "-r10" and "-r 10" both set
                    // repetitions to 10; a non-numeric count throws NumberFormatException, which
                    // the outer catch prints.
                    if (args[argIdx].length() > 2)  // it's appended to switch: -r10, for example
                    {
                        repetitions = Long.parseLong(args[argIdx].substring(2));
                    } else {
                        argIdx++;
                        // A trailing -r has no count, so usage exits before parseLong can read
                        // past the end of args.
                        if (argIdx == args.length)
                            usage("Missing repetition count after -r argument");
                        repetitions = Long.parseLong(args[argIdx]);
                    }
                } else if (args[argIdx].startsWith("-x")) {
                    ExpressionCompiler.debug(true);
                } else if (args[argIdx].startsWith("-d")) {
                    exprDebugFlag = true;
                } else if (args[argIdx].startsWith("-?") || args[argIdx].startsWith("-h")) {
                    usage(null);
                } else if (args[argIdx].startsWith("-")) {
                    usage("Invalid option " + args[argIdx]);
                } else if (inFileName == null) {
                    inFileName = args[argIdx];
                    inputFile = new File(args[argIdx]);
                    // An unreadable input file ends the run through usage before any stream is
                    // opened.
                    if (!inputFile.canRead()) {
                        usage("Can't read input file <" + args[argIdx] + ">");
                    } else {
                        FileInputStream fis = new FileInputStream(inFileName);
                        // open the file for line reading
                        InputStreamReader in = new InputStreamReader(fis, "UTF-8");
                        lnr = new LineNumberReader(in);
                        useFile = true;
                    }
                } else if (outFileName == null) {
                    outFileName = args[argIdx];
                    try {
                        // Replacing os sends all later result output to the file; prompts,
                        // evaluator traces and fatal errors still go to System.out.
                        os = new PrintStream(new FileOutputStream(outFileName), false, "UTF-8");
                    } catch (Exception e) {
                        usage("Can't open output file <" + args[argIdx] + "> " + e.toString());
                    }
                }
            } // End PARSE COMMAND LINE

            // say input file, if any
            if (inputFile != null)
                os.print(new Date().toString() + "  Input file : " + inputFile.getAbsolutePath() + "\n");

            // register the keyboard if we're main I/O
            if (lnr == null)
                lnr = new LineNumberReader(new InputStreamReader(System.in, "UTF-8"));

            // Set up test fields
            create_fields();

            // show initial field values
            if (!useFile) {
                // The field list and hints are shown only in interactive mode, keeping file output
                // limited to expressions and results.
                vwexptst.show_initial_field_values();
                vwexptst.show_hints();
            }

            // setup server environment
            ServerDBContext.SetQuickContextByConnectionPoint(vwexptst.conPointName);


            // An EOFException anywhere in the loop ends the session quietly, skipping the outer
            // error print.
            try {
                while (true) {
                    // Get the user's input expression
                    if (!useFile)
                        System.out.print("Expression?  ");

                    // read a string
                    str = lnr.readLine();
                    // End of input (null) or q, quit, exit or x in any case ends the loop.
                    if (str == null || str.equalsIgnoreCase("q") || str.equalsIgnoreCase("quit") || str.equalsIgnoreCase("exit") || str.equalsIgnoreCase("x"))
                        break;

                    // Blank lines are skipped with no output at all.
                    if (str.length() == 0)
                        continue;

                    // A line starting with the four characters "--" including the quotes is
                    // echoed, and unless the previous expression was a reference, output_object
                    // prints it as a String result; useRef still holds the previous line's value
                    // at this point.
                    if (str.startsWith("\"--\"")) // this comment is also added to output if appropriate
                    {
                        os.print(str + "\n");
                        if (!useRef)
                            output_object("--");
                        continue;
                    } else if (str.equalsIgnoreCase("h") || str.equalsIgnoreCase("help") || str.equalsIgnoreCase("?")) {
                        vwexptst.show_initial_field_values();
                        vwexptst.show_hints();
                        continue;
                    }
                    // File mode echoes the raw line so each result in the output follows its
                    // expression; interactive mode wraps it in Expr=[ ].
                    if (useFile)
                        os.print(str + "\n");
                    else
                        os.print("Expr=[" + str + "]\n");

                    // Cleared so a value from the previous expression cannot carry over.
                    res = null;

                    // Parse and compile the query expression
                    useRef = str.startsWith(":=");
                    try {
                        if (useRef) {
                            // Reference compilation takes both definition dictionaries, and its
                            // wrapper carries the compiled result used for evaluation.
                            compRetWrap = ExpressionCompiler.compileReference(str, fieldDefs, altFieldDefs);
                            compRes = compRetWrap.getCompiledResult();
                            // Debug tracing is set on the shared evaluator after each compile and
                            // always writes to System.out.
                            exprEval.debug(exprDebugFlag, System.out);
                        } else {
                            compRetWrap = ExpressionCompiler.compile(str, null, fieldDefs, altFieldDefs, true);
                            compRes = compRetWrap.getCompiledResult();
                            exprEval.debug(exprDebugFlag, System.out);
                        }
                    } catch (Throwable t) {
                        print_syntax_error(t.getLocalizedMessage(), str, exprDebugFlag, t);
                        continue;
                    }

                    // The compiled type shows "Array of" plus the element type when the result is
                    // an array, and the plain type otherwise.
                    if (!useFile) {
                        os.print("Result compiled type = ");
                        if (compRetWrap.getResultIsArray())
                            os.print("Array of " + DataList.DT_to_String(compRetWrap.getArrayElementType()) + "\n");
                        else
                            os.print(DataList.DT_to_String(compRetWrap.getResultType()) + "\n");
                    }

                    // If we were asked to show the opCodes, do so
                    if (opcodesFlag)
                    {
                        // The opcode listing is whatever CompiledResult.toString returns.
                        os.print("OPCODES are:  " + compRes.toString() + "\n");

                    }
                    // This is a transaction, so get ready to retry if we deadlock or are killed by deadlock detector
                    IntegerObject retryCnt = new IntegerObject(0);
                    // If HandleTransactionError returns, the loop begins a new transaction and
                    // retries the whole evaluation; if it throws, the exception leaves both loops.
                    while (true) {
                        try {
                            // Start the transaction
                            DbTransaction.BeginTransaction();

                            // Evaluate expression repetition number of times
                            if (repetitions > 0) {
                                ATimer t1 = null;
                                t1 = new ATimer();
                                // loop executing expression
                                for (long count = 0; count < repetitions; count++)
                                    res = exprEval.evaluateExpression(compRes, runtimeFields, runtimeAltFields);
                                os.print(String.valueOf(t1.getElapsed()) + " milliseconds elapsed time (" + String.valueOf(repetitions) + " repetitions)\n");
                            } else {
                                if (!useFile)
                                    os.print("Evaluating expression...\n");
                                try {
                                    if (useRef) {
                                        // Reference evaluation returns a container and a field id,
                                        // and the value is read from the container by that id.
                                        ExpressionEvaluator.ReferenceEvaluationResult refEvalRes = exprEval.evaluateReference(compRes, runtimeFields, runtimeAltFields);
                                        res = refEvalRes.getContainer().getFieldPtr(refEvalRes.getFieldId());

                                    } else
                                        res = exprEval.evaluateExpression(compRes, runtimeFields, runtimeAltFields);
                                } catch (Exception e) {
                                    os.print("    >>>Exception:  " + e.getMessage() + "<<\n");
                                    e.printStackTrace();
                                    DbTransaction.EndTransaction();
                                    break;   // query failure
                                }


                                // The result type is printed only interactively and only for plain
                                // expressions.
                                if (!useFile && !useRef) {
                                    os.print("Result type = ");
                                    if (compRetWrap.getResultIsArray())
                                        os.print("Array of " + DataList.DT_to_String(compRetWrap.getArrayElementType()) + "\n");
                                    else
                                        os.print(DataList.DT_to_String(compRetWrap.getResultType()) + "\n");
                                }

                                // print the result
                                if (!useRef)
                                    output_object(res);
                                else {
                                    // A reference has to compile to an IdentOp first; otherwise
                                    // the ExprExecException thrown here reaches the transaction
                                    // error handler.
                                    OpCode opCode = compRes.getOpAt(0);
                                    if (!(opCode instanceof IdentOp))
                                        throw new ExprExecException(ExprExecExceptionType.BadReferenceExpression);
                                    IdentOp identifier = (IdentOp) opCode;
                                    os.println("Field Name = " + identifier.getName());
                                    os.println("Alternate = " + String.valueOf(identifier.isAlt()));
                                    // More than one opcode means the reference selects an indexed
                                    // array element and is not a plain field.
                                    if (compRes.opCount() > 1) {
                                        os.println("The expression is an indexed array element, and the index is ???");
                                    }
                                }
                            }

                            // Transaction has completed
                            DbTransaction.EndTransaction();
                            break;
                        } catch (Throwable t) {
                            // Receives everything not handled above, including the bad-reference
                            // exception and failures in begin, end or output.
                            DbTransaction.HandleTransactionError(t, retryCnt);
                        }  // catch Throwable t handleTransactionExceptions
                    } // while true execute transactionally

                } // while true get user command
            } catch (EOFException eofE) {
                // This is an expected exception when processing files, not an error
            }

        } catch (Exception e) {
            // Setup failures and exceptions escaping the loops are printed to System.out even when
            // os points at an output file.
            System.out.println("e.toString() = " + e.toString() + " , e.getMessage() = " + e.getMessage());
            System.out.println("");
            e.printStackTrace();
        }

    } // public static void main(String[] args)

} // End public class JVwExpTst
