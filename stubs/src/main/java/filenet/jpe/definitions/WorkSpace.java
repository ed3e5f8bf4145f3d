// Stand-in for filenet.jpe.definitions.WorkSpace: a work space of the class model. The stand-in database holds no
// class model, so no work space is found and class ids are printed in place of names.
package filenet.jpe.definitions;

import filenet.jpe.objectservice.ObjectId;
import filenet.jpe.objectservice.ObjectService;

public interface WorkSpace
{
	static ObjectId CreateWorkSpaceObjectId(int id, ObjectService service)
	{
		return null;
	}

	WorkClass getWorkClass(int id);

	WorkPerformerClass getWPClass(int id);
}
