/*
 * Holds one named test field whose type code is checked against six DataList types when it is
 * built, and whose value is checked whenever it is set. Only non-array fields have their value's
 * type compared with the declared type. Equality and hashing rest on the name alone, so a
 * collection treats two fields with the same name as duplicates whatever their types or values.
 */
package filenet.jpe.vwexptst;

import filenet.jpe.base.DataList;
import filenet.jpe.base.Guid;

/**
 * A named, typed test field holding a value.  Used by {@link TestFieldColImpl}.
 */


public class TestFieldImpl
{
	private String 			name 				= null;
	private Object			value				= null;
    private int 			fieldType;
    private byte 		fieldSubType;
    private Guid     	fieldRequiredClass;
    private boolean         isArray;

    /**
     * Leaves name and value null and the type zero; hashCode and equals handle a null name, and
     * toString falls back to its error text.
     */
    protected TestFieldImpl()
    {
    	
    }

    public TestFieldImpl(String theName, int theType, boolean theIsArray, Object theValue) throws Exception
    {
    	if (theName == null || theName.length() == 0)
    	{
    		throw new Exception("null or empty field name");
    	}
    	else if (theType != DataList.DT_INTEGER &&
				 theType != DataList.DT_STRING &&
			     theType != DataList.DT_BOOLEAN &&
			     theType != DataList.DT_FLOAT &&
			     theType != DataList.DT_TIME &&
			     theType != DataList.DT_GUID)
    	{
    		throw new Exception("Invalid field type " + String.valueOf(theType));
    	}
    	else
    	{
    		name  			= theName;
    		fieldType		= theType;
    		// New fields start with subtype 0 and no required class; the setters below change
    		// these afterwards.
    		fieldSubType	= 0;
    		fieldRequiredClass = null;
    		isArray         = theIsArray;
    		// isArray and fieldType are assigned before this call because setValue reads both to
    		// decide whether and how to check the value; a null or mismatched initial value makes
    		// the constructor throw.
    		this.setValue(theValue);
    	}
    }

    public boolean isArray()
    {
    	return isArray;
    }

    public int getFieldType()
    {
    	return fieldType;
    }
    
    public byte getFieldSubType()
    {
    	return fieldSubType;
    }
    
    public void setFieldSubType(byte type)
    {
    	fieldSubType = type;
    }

    public Guid getRequiredClass()
    {
    	return fieldRequiredClass;
    }
    
    public void setRequiredClass(Guid requiredClass)
    {
    	fieldRequiredClass = requiredClass;
    }
    
    public Object getValue()
    {
    	return value;
    }

    public void setValue(Object theValue) throws Exception
    {
    	if (theValue == null)
    		throw new Exception("Parameter theValue is null.");

    	else if (!isArray)
    	{
    		// For scalar fields the value is accepted only if DataList.GetFieldType maps it to
    		// exactly the declared code; array fields skip this check, so any non-null object is
    		// stored for them.
    		int tempFType = DataList.GetFieldType(theValue);
    		if (tempFType != fieldType)
    		{
    			throw new Exception("Parameter theValue's type," + theValue.getClass().toString() +
						            ", doesn't match the field's declared type, " +
						            DataList.DT_to_String(fieldType) +
						            ".");
    		}
    	}

		value		= theValue;
    }

    public String getName()
    {
    	return name;
    }

    @Override
    public String toString()
    {
    	try
    	{
            if (!isArray)
                return name + " : " + DataList.DT_to_String(fieldType) + " : <" + value.toString() + ">";
            else return name + " : " + DataList.DT_to_String(fieldType) + "[]";
    	}
    	catch (Exception e)
    	{
    		// Reached when building the text throws, for example when value is still null on a
    		// field made by the protected constructor.
    		return "MyFieldImpl.toString(), error making string from field";
    	}
    }
    
    @Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the name feeds the hash, which keeps it consistent with equals, since equals
		// compares names alone.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TestFieldImpl other = (TestFieldImpl) obj;
		if (name == null)
		{
			if (other.name != null)
				return false;
		}
		else if (!name.equals(other.name))
			return false;
		return true;
	}

    

}
