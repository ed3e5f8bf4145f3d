// Stand-in for ExpressionCompiler: parses an expression over the defined fields, checks its types and compiles it to postfix opcodes.
package filenet.jpe.expr;

import filenet.jpe.base.DataList;
import filenet.jpe.base.OrderedDictionary;
import filenet.jpe.definitions.FieldDefinition;
import filenet.jpe.expr.opcodes.IdentOp;
import filenet.jpe.expr.opcodes.OpCode;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The language: integer, float (1.5, 1e100), "string" ("" inside for a quote), true and false literals;
 * field names and $ for an alternate field; array[index] from 0; unary -, * /, + -, comparisons
 * = <> != == < <= > >=, not, and, or (in rising order of binding looser), parentheses.
 * "::type;expr" converts the result to a type, ":=field" or ":=field[index]" is a reference.
 */
public class ExpressionCompiler {
	private static final Pattern TOKEN = Pattern.compile("\\s*(?:(\\d+\\.?\\d*(?:[eE][+-]?\\d+)?|\\.\\d+(?:[eE][+-]?\\d+)?)"
			+ "|(\"(?:[^\"]|\"\")*\")|(\\$?[A-Za-z_]\\w*)|(<=|>=|<>|!=|==|[-+*/()\\[\\]=<>]))");
	private static boolean trace = false;

	/** With on, the parser writes each token it reads and each opcode it emits to System.out. */
	public static void debug(boolean on) {
		trace = on;
	}

	public static class CompReturnWrapper {
		private final CompiledResult result;
		private final int type;

		CompReturnWrapper(CompiledResult result, int type) {
			this.result = result;
			this.type = type;
		}

		public CompiledResult getCompiledResult() {
			return result;
		}

		public boolean getResultIsArray() {
			return (type & OpCode.ARRAY) != 0;
		}

		public int getResultType() {
			return type & ~OpCode.ARRAY;
		}

		public int getArrayElementType() {
			return type & ~OpCode.ARRAY;
		}
	}

	/**
	 * context is not used here (callers pass null). implicitConversions allows the "::type;" prefix.
	 * A syntax or type error throws a ParseException whose offset is the 0-based column of the fault.
	 */
	public static CompReturnWrapper compile(String expr, Object context, OrderedDictionary fields, OrderedDictionary altFields, boolean implicitConversions) throws ParseException {
		int start = 0, convertTo = 0;
		if (expr.startsWith("::")) {
			start = expr.indexOf(';') + 1;
			if (!implicitConversions || start == 0)
				throw error(implicitConversions ? "';' expected after the conversion type" : "conversions are not allowed", 0);
			convertTo = DataList.String_to_DT(expr.substring(2, start - 1).trim());
			if (convertTo == 0)
				throw error("unknown type '" + expr.substring(2, start - 1).trim() + "'", 2);
		}
		Parser parser = new Parser(expr, start, fields, altFields);
		int type = parser.or();
		parser.expectEnd();
		if (convertTo != 0) {
			if ((type & OpCode.ARRAY) != 0)
				throw error("an array does not convert to " + DataList.DT_to_String(convertTo), start);
			type = parser.emit(new OpCode("::" + DataList.DT_to_String(convertTo), convertTo, 1, null));
		}
		return new CompReturnWrapper(parser.code, type);
	}

	public static CompReturnWrapper compileReference(String expr, OrderedDictionary fields, OrderedDictionary altFields) throws ParseException {
		Parser parser = new Parser(expr, expr.startsWith(":=") ? 2 : 0, fields, altFields);
		if (parser.kind != 3)
			throw parser.error("a field name must follow ':='");
		int type = parser.postfix();
		parser.expectEnd();
		return new CompReturnWrapper(parser.code, type);
	}

	static ParseException error(String message, int offset) {
		return new ParseException("Syntax error at column " + (offset + 1) + ": " + message, offset);
	}

	private static class Parser {
		final String src;
		final Matcher matcher;
		final OrderedDictionary fields, altFields;
		final CompiledResult code = new CompiledResult();
		int pos;
		/** The current token, its column, and its kind: the TOKEN group (1 number, 2 string, 3 name, 4 operator), 0 at the end. */
		String tok;
		int at;
		int kind;

		Parser(String src, int start, OrderedDictionary fields, OrderedDictionary altFields) throws ParseException {
			this.src = src;
			this.fields = fields;
			this.altFields = altFields;
			matcher = TOKEN.matcher(src);
			pos = start;
			next();
		}

		void next() throws ParseException {
			matcher.region(pos, src.length());
			if (!matcher.lookingAt()) {
				for (at = pos; at < src.length() && Character.isWhitespace(src.charAt(at)); at++)
					;
				if (at < src.length())
					throw error(src.charAt(at) == '"' ? "string without its closing quote" : "unexpected character '" + src.charAt(at) + "'");
				kind = 0;
				tok = "";
				return;
			}
			for (kind = 1; matcher.group(kind) == null; kind++)
				;
			tok = matcher.group(kind);
			at = matcher.start(kind);
			pos = matcher.end();
			if (kind == 3 && tok.matches("(?i)and|or|not|true|false")) {
				kind = 4;
				tok = tok.toLowerCase();
			}
			if (trace)
				System.out.println("    token '" + tok + "' at column " + (at + 1));
		}

		ParseException error(String message) {
			return ExpressionCompiler.error(message, at);
		}

		boolean is(String... ops) {
			for (String op : ops)
				if (kind == 4 && tok.equals(op))
					return true;
			return false;
		}

		void expectEnd() throws ParseException {
			if (kind != 0)
				throw error("unexpected '" + tok + "'");
		}

		int emit(OpCode op) {
			code.add(op);
			if (trace)
				System.out.println("    emit " + op);
			return op.getType();
		}

		int or() throws ParseException {
			int type = and();
			while (is("or"))
				type = binary(type, this::and);
			return type;
		}

		int and() throws ParseException {
			int type = not();
			while (is("and"))
				type = binary(type, this::not);
			return type;
		}

		int not() throws ParseException {
			if (!is("not"))
				return compare();
			int col = at;
			next();
			return unary("not", not(), DataList.DT_BOOLEAN, col);
		}

		int compare() throws ParseException {
			int type = sum();
			if (is("=", "==", "<>", "!=", "<", "<=", ">", ">="))
				type = binary(type, this::sum);
			return type;
		}

		int sum() throws ParseException {
			int type = term();
			while (is("+", "-"))
				type = binary(type, this::term);
			return type;
		}

		int term() throws ParseException {
			int type = negation();
			while (is("*", "/"))
				type = binary(type, this::negation);
			return type;
		}

		int negation() throws ParseException {
			if (!is("-"))
				return postfix();
			int col = at;
			next();
			int type = negation();
			return unary("neg", type, type == DataList.DT_FLOAT ? type : DataList.DT_INTEGER, col);
		}

		int postfix() throws ParseException {
			int type = primary();
			while (is("["))
				type = binary(type, () -> {
					int index = or();
					if (!is("]"))
						throw error("']' expected");
					next();
					return index;
				});
			return type;
		}

		int primary() throws ParseException {
			Object value;
			if (kind == 1) {
				try {
					value = tok.matches("\\d+") ? (Object) Integer.valueOf(tok) : Double.valueOf(tok);
				} catch (NumberFormatException e) {
					throw error("integer " + tok + " out of range");
				}
			} else if (kind == 2)
				value = tok.substring(1, tok.length() - 1).replace("\"\"", "\"");
			else if (is("true", "false"))
				value = Boolean.valueOf(tok);
			else if (kind == 3)
				return field();
			else if (is("(")) {
				next();
				int type = or();
				if (!is(")"))
					throw error("')' expected");
				next();
				return type;
			} else
				throw error(kind == 0 ? "operand expected at the end" : "operand expected instead of '" + tok + "'");
			next();
			return emit(new OpCode("push", DataList.GetFieldType(value), 0, value));
		}

		int field() throws ParseException {
			boolean alt = tok.startsWith("$");
			String name = alt ? tok.substring(1) : tok;
			OrderedDictionary defs = alt ? altFields : fields;
			FieldDefinition def = defs == null ? null : (FieldDefinition) defs.get(name);
			if (def == null)
				throw error("unknown " + (alt ? "alternate field '" : "field '") + name + "'");
			next();
			return emit(new IdentOp(name, alt, def.getType() | (def.isArray() ? OpCode.ARRAY : 0)));
		}

		int unary(String op, int type, int wanted, int col) throws ParseException {
			if (type != wanted)
				throw ExpressionCompiler.error(op + " does not take " + OpCode.typeName(type), col);
			return emit(new OpCode(op, type, 1, null));
		}

		interface Operand {
			int parse() throws ParseException;
		}

		/** Reads the operator at the current token and its right operand, checks both types and emits it. */
		int binary(int left, Operand rightOperand) throws ParseException {
			String op = tok.equals("==") ? "=" : tok.equals("!=") ? "<>" : tok.equals("[") ? "[]" : tok;
			int col = at;
			next();
			int right = rightOperand.parse();
			int type = resultType(op, left, right);
			if (type == 0)
				throw ExpressionCompiler.error("'" + op + "' does not take " + OpCode.typeName(left) + " and " + OpCode.typeName(right), col);
			return emit(new OpCode(op, type, 2, null));
		}

		/** The type of "left op right", 0 when the operator does not take these types. */
		static int resultType(String op, int left, int right) {
			boolean numbers = (left == DataList.DT_INTEGER || left == DataList.DT_FLOAT) && (right == DataList.DT_INTEGER || right == DataList.DT_FLOAT);
			switch (op) {
			case "[]":
				return (left & OpCode.ARRAY) != 0 && right == DataList.DT_INTEGER ? left & ~OpCode.ARRAY : 0;
			case "and":
			case "or":
				return left == DataList.DT_BOOLEAN && right == DataList.DT_BOOLEAN ? left : 0;
			case "+":
				if (left == DataList.DT_STRING && right == DataList.DT_STRING)
					return left;
			case "-":
			case "*":
			case "/":
				return numbers ? (left == DataList.DT_INTEGER && right == DataList.DT_INTEGER ? left : DataList.DT_FLOAT) : 0;
			case "=":
			case "<>":
				if (left == right && (left == DataList.DT_BOOLEAN || left == DataList.DT_GUID))
					return DataList.DT_BOOLEAN;
			default:
				return numbers || left == right && (left == DataList.DT_STRING || left == DataList.DT_TIME) ? DataList.DT_BOOLEAN : 0;
			}
		}
	}
}
