// Stand-in for filenet.jpe.database.DbGetLrgBlobType: whether a select reads large blobs; none are stored here.
package filenet.jpe.database;

public enum DbGetLrgBlobType
{
	DbNoLrgBlob
}
