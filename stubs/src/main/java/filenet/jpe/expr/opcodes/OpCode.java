// Stand-in for OpCode: one step of a compiled expression (a literal, an operator, an index or a conversion) and what it computes.
package filenet.jpe.expr.opcodes;

import filenet.jpe.base.DataList;
import filenet.jpe.base.Guid;
import filenet.jpe.base.TypedArray;
import filenet.jpe.database.DbDate;
import filenet.jpe.expr.ExprExecException;
import filenet.jpe.expr.ExprExecExceptionType;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class OpCode {
	/** Added to a type code for an array of that type. */
	public static final int ARRAY = 0x100;
	/** The text form of times in conversions, as the tester writes its time fields. */
	public static final String TIME_MASK = "yyyy, MMMM d HH:mm:ss";

	private final String name;
	private final int type;
	private final int arity;
	private final Object value;

	/**
	 * name is "push" (value is the literal), an operator + - * / = <> < <= > >= and or, "neg", "not",
	 * "[]" (array, index) or "::" and a type name (a conversion to type).
	 */
	public OpCode(String name, int type, int arity, Object value) {
		this.name = name;
		this.type = type;
		this.arity = arity;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	/** How many values it takes from the stack. */
	public int getArity() {
		return arity;
	}

	public Object execute(Object[] args) throws ExprExecException {
		switch (name) {
		case "push":
			return value;
		case "neg":
			return type == DataList.DT_INTEGER ? integer(-((Number) args[0]).longValue()) : (Object) (-((Number) args[0]).doubleValue());
		case "not":
			return !(Boolean) args[0];
		case "and":
			return (Boolean) args[0] && (Boolean) args[1];
		case "or":
			return (Boolean) args[0] || (Boolean) args[1];
		case "[]":
			return ((TypedArray) args[0]).getFieldPtr(checkIndex((TypedArray) args[0], args[1]));
		case "=":
			return compare(args[0], args[1]) == 0;
		case "<>":
			return compare(args[0], args[1]) != 0;
		case "<":
			return compare(args[0], args[1]) < 0;
		case "<=":
			return compare(args[0], args[1]) <= 0;
		case ">":
			return compare(args[0], args[1]) > 0;
		case ">=":
			return compare(args[0], args[1]) >= 0;
		case "+":
		case "-":
		case "*":
		case "/":
			return arithmetic(args[0], args[1]);
		default:
			return convert(args[0], type);
		}
	}

	private Object arithmetic(Object left, Object right) throws ExprExecException {
		if (type == DataList.DT_STRING)
			return (String) left + right;
		if (type == DataList.DT_INTEGER) {
			long x = ((Number) left).longValue(), y = ((Number) right).longValue();
			if (name.equals("/") && y == 0)
				throw new ExprExecException(ExprExecExceptionType.DivideByZero, left + " / 0");
			return integer(name.equals("+") ? x + y : name.equals("-") ? x - y : name.equals("*") ? x * y : x / y);
		}
		double x = ((Number) left).doubleValue(), y = ((Number) right).doubleValue();
		return name.equals("+") ? x + y : name.equals("-") ? x - y : name.equals("*") ? x * y : x / y;
	}

	/** Numbers compare by value, strings, booleans and times by their order, guids by equality. */
	@SuppressWarnings("unchecked")
	private static int compare(Object left, Object right) {
		if (left instanceof Number)
			return left instanceof Double || right instanceof Double ? Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue())
					: Long.compare(((Number) left).longValue(), ((Number) right).longValue());
		if (left instanceof Comparable)
			return ((Comparable<Object>) left).compareTo(right);
		return left.equals(right) ? 0 : 1;
	}

	/** An integer result, which must fit in 32 bits. */
	private static Integer integer(long result) throws ExprExecException {
		if (result != (int) result)
			throw new ExprExecException(ExprExecExceptionType.IntegerOverflow, result + " is not a 32-bit integer");
		return (int) result;
	}

	public static short checkIndex(TypedArray array, Object index) throws ExprExecException {
		int i = (Integer) index;
		if (i < 0 || i >= array.getNumFields())
			throw new ExprExecException(ExprExecExceptionType.IndexOutOfRange, "index " + i + " of an array of " + array.getNumFields());
		return (short) i;
	}

	/** Times convert to and from numbers as seconds since 1970 and to and from text in TIME_MASK. */
	private static Object convert(Object from, int to) throws ExprExecException {
		boolean text = from instanceof String, time = from instanceof Date;
		try {
			switch (to) {
			case DataList.DT_INTEGER:
				return text ? Integer.valueOf(((String) from).trim())
						: integer(time ? ((Date) from).getTime() / 1000 : from instanceof Boolean ? ((Boolean) from ? 1 : 0) : (long) ((Number) from).doubleValue());
			case DataList.DT_FLOAT:
				return text ? Double.valueOf(((String) from).trim())
						: time ? ((Date) from).getTime() / 1000.0 : from instanceof Boolean ? ((Boolean) from ? 1.0 : 0.0) : ((Number) from).doubleValue();
			case DataList.DT_STRING:
				return time ? new SimpleDateFormat(TIME_MASK, Locale.ENGLISH).format((Date) from) : String.valueOf(from);
			case DataList.DT_BOOLEAN:
				if (from instanceof Boolean || from instanceof Number)
					return from instanceof Boolean ? from : ((Number) from).doubleValue() != 0;
				if (((String) from).trim().equalsIgnoreCase("true") || ((String) from).trim().equalsIgnoreCase("false"))
					return Boolean.valueOf(((String) from).trim());
				break;
			case DataList.DT_TIME:
				if (time || from instanceof Number)
					return new DbDate(time ? ((Date) from).getTime() : (long) (((Number) from).doubleValue() * 1000));
				SimpleDateFormat format = new SimpleDateFormat(TIME_MASK, Locale.ENGLISH);
				format.setLenient(false);
				ParsePosition pos = new ParsePosition(0);
				Date date = format.parse(((String) from).trim(), pos);
				if (date != null && pos.getIndex() == ((String) from).trim().length())
					return new DbDate(date);
				break;
			default:
				return from instanceof Guid ? from : new Guid(UUID.fromString(((String) from).trim()).toString().toUpperCase());
			}
		} catch (RuntimeException e) {
			// not a number, not a GUID, or a value of a type that does not convert to this one
		}
		throw new ExprExecException(ExprExecExceptionType.ConversionFailed,
				DataList.DT_to_String(DataList.GetFieldType(from)) + " " + from + " to " + DataList.DT_to_String(to));
	}

	public static String typeName(int type) {
		return DataList.DT_to_String(type & ~ARRAY) + ((type & ARRAY) != 0 ? "[]" : "");
	}

	@Override
	public String toString() {
		return (value instanceof String ? "push \"" + value + "\"" : value != null ? "push " + value : name) + ":" + typeName(type);
	}
}
