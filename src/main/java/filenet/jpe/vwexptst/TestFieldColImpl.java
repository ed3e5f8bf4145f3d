package filenet.jpe.vwexptst;

import filenet.jpe.base.Guid;
import filenet.jpe.definitions.FieldDefinition;
import filenet.jpe.expr.interfaces.IRuntimeFieldCollection;

import java.util.ArrayList;

/**
 * Testing implementation of {@link filenet.jpe.expr.interfaces.IRuntimeFieldCollection}.
 * It allows tests to add fields to the test field collection and to set their values.
 */
public class TestFieldColImpl implements IRuntimeFieldCollection
{
	ArrayList<TestFieldImpl> theFields = new ArrayList<TestFieldImpl>();

	/**
	 * Add a field to the collection.
	 * @param	newField The field to add.
	 * @throws	Exception if a field with the same name already exists.
	 */
	public void addField(TestFieldImpl newField) throws Exception
	{
		// contains() uses TestFieldImpl.equals, which compares names only, so a field is rejected
		// whenever its name is taken, whatever its type or value.
		if (theFields.contains(newField))
			throw new Exception("Attempt to add field named " + newField.getName() + ", which already exists.");
		else
			theFields.add(newField);

	}

	/**
	 * A field's id is its position in insertion order; -1 means no field has that name.
	 */
	public short getFieldId(String fieldName)
	{
		for (short fIndex=0; fIndex < theFields.size(); fIndex++)
		{
			try
			{
			if (theFields.get(fIndex).getName().equals(fieldName))
				return fIndex;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public Object getFieldPtr(short fieldId)
	{
		// Ids outside 0..size-1 throw IndexOutOfBoundsException from the list, here and in the
		// other id-based getters.
		return theFields.get(fieldId).getValue();
	}

	public String getFieldName(short fieldId)
	{
		return theFields.get(fieldId).getName();
	}

	public FieldDefinition getFieldDefinition(short fieldId)
	{
		TestFieldImpl fld = theFields.get(fieldId);
        // The constructor restricts the type to 1-5 or 7, so the byte cast loses nothing.
        return new FieldDefinition(fld.getName(),(byte) fld.getFieldType());
	}

	public void setFieldValue(short fieldId, Object newFieldValue, boolean copyNoModify)
	{
		try
		{
			// If setValue rejects the value (null, or a non-array value of the wrong type), the
			// field keeps its old value and the caller gets the failure.
			theFields.get(fieldId).setValue(newFieldValue);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public byte getFieldType(short fieldId)
	{
		return (byte) theFields.get(fieldId).getFieldType();
	}
	
	public byte getFieldSubType(short fieldId)
	{
		TestFieldImpl fld = theFields.get(fieldId);
        return fld.getFieldSubType();
	}

	public Guid getRequiredClass(short fieldId)
	{
		TestFieldImpl fld = theFields.get(fieldId);
        return fld.getRequiredClass();
	}
}
