/*
 * Packs fourteen boolean formatting flags into one int bitmask and unpacks them again, one bit per
 * flag from 0x01 up to 0x2000. Both static converters use the same bit for each field, so
 * toFfp(toInt(p)) restores every flag of p.
 */
package filenet.jpe.pelog;

public class FieldFormatPreferences {
    /**
     * Starts from zero and ORs in each set flag's bit; for example, useDoubleQuotes plus removeCR
     * gives 0x02 | 0x40 = 0x42 (66). A null argument throws NullPointerException on the first
     * field read.
     */
    public static int toInt(FieldFormatPreferences ff) {
        int intValue = 0;

        if (ff.doNotFormat) intValue |= 0x01;
        if (ff.useDoubleQuotes) intValue |= 0x02;
        if (ff.useSingleQuotes) intValue |= 0x04;
        if (ff.escapeWithBackslash) intValue |= 0x08;
        if (ff.escapeWithSlash) intValue |= 0x10;
        if (ff.escapeWithQuote) intValue |= 0x20;
        if (ff.removeCR) intValue |= 0x40;
        if (ff.removeLF) intValue |= 0x80;
        if (ff.useWideChars) intValue |= 0x100;
        if (ff.doNotQuoteBoolean) intValue |= 0x200;
        if (ff.doNotQuoteInt) intValue |= 0x400;
        if (ff.doNotQuoteFloat) intValue |= 0x800;
        if (ff.quoteEmptyFields) intValue |= 0x1000;
        // This is the highest bit used, so packed values lie between 0 and 0x3FFF (16383).
        if (ff.quoteNonAlphaNumFields) intValue |= 0x2000;

        return intValue;
    }

    /**
     * Starts from a new instance with every flag false and sets only the flags whose bits are
     * present. Bits above 0x2000 are ignored, so toInt of the result drops them; -1 sets all
     * fourteen flags.
     */
    public static FieldFormatPreferences toFfp(int intValue) {
        FieldFormatPreferences ffp = new FieldFormatPreferences();

        if ((intValue & 0x01) == 0x01) ffp.doNotFormat = true;
        if ((intValue & 0x02) == 0x02) ffp.useDoubleQuotes = true;
        if ((intValue & 0x04) == 0x04) ffp.useSingleQuotes = true;
        if ((intValue & 0x08) == 0x08) ffp.escapeWithBackslash = true;
        if ((intValue & 0x10) == 0x10) ffp.escapeWithSlash = true;
        if ((intValue & 0x20) == 0x20) ffp.escapeWithQuote = true;
        if ((intValue & 0x40) == 0x40) ffp.removeCR = true;
        if ((intValue & 0x80) == 0x80) ffp.removeLF = true;
        if ((intValue & 0x100) == 0x100) ffp.useWideChars = true;
        if ((intValue & 0x200) == 0x200) ffp.doNotQuoteBoolean = true;
        if ((intValue & 0x400) == 0x400) ffp.doNotQuoteInt = true;
        if ((intValue & 0x800) == 0x800) ffp.doNotQuoteFloat = true;
        if ((intValue & 0x1000) == 0x1000) ffp.quoteEmptyFields = true;
        if ((intValue & 0x2000) == 0x2000) ffp.quoteNonAlphaNumFields = true;

        return ffp;
    }

    /**
     * Bit 0x01 in the packed form; each field below takes the next power of two in declaration
     * order.
     */
    public boolean doNotFormat = false;
    // Surround with double quotes (")
    public boolean useDoubleQuotes = false;
    // Surround with single quotes (')
    public boolean useSingleQuotes = false;
    public boolean escapeWithBackslash = false;
    public boolean escapeWithSlash = false;
    public boolean escapeWithQuote = false;
    // Remove carriage returns from strings
    public boolean removeCR = false;
    // Remove line feeds from strings
    public boolean removeLF = false;
    public boolean useWideChars = false;
    // Don't quote boolean values
    public boolean doNotQuoteBoolean = false;
    // Don't quote integer values
    public boolean doNotQuoteInt = false;
    // Don't quote float values
    public boolean doNotQuoteFloat = false;
    // Quote zero length values
    public boolean quoteEmptyFields = false;
    // Quote non alpha numeric fields
    public boolean quoteNonAlphaNumFields = false;
};
