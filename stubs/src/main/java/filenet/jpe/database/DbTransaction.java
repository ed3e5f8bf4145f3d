// Stand-in for filenet.jpe.database.DbTransaction: the calling thread's transaction on the embedded H2 database named by
// the system property filenet.jpe.db.url (default jdbc:h2:./pedb). The connection is opened only when SQL first runs.
package filenet.jpe.database;

import filenet.jpe.general.IntegerObject;
import filenet.jpe.general.VwException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DbTransaction
{
	private static final ThreadLocal<Connection> connection = new ThreadLocal<Connection>();
	private static final ThreadLocal<Boolean> active = new ThreadLocal<Boolean>();
	/** Attempts after a deadlock or lock timeout before HandleTransactionError gives up. */
	private static final int MAX_RETRIES = 3;

	/** The thread's connection, opened with autocommit off on first use. */
	static Connection getConnection()
	{
		try
			{
			Connection c = connection.get();
			if (c == null || c.isClosed())
				{
				c = DriverManager.getConnection(System.getProperty("filenet.jpe.db.url", "jdbc:h2:./pedb"));
				c.setAutoCommit(false);
				connection.set(c);
				}
			return c;
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}

	public static void BeginTransaction()
	{
		active.set(Boolean.TRUE);
	}

	public static void EndTransaction()
	{
		if (active.get() == null)
			return;
		active.remove();
		try
			{
			if (connection.get() != null)
				connection.get().commit();
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}

	/** Rolls back the work of a transaction that is still open; does nothing after EndTransaction. */
	public static void AbortTransaction()
	{
		if (active.get() == null)
			return;
		active.remove();
		try
			{
			if (connection.get() != null)
				connection.get().rollback();
			}
		catch (SQLException e)
			{
			throw new VwException(e);
			}
	}

	/**
	 * Rolls the transaction back and returns, so that the caller runs it again, when a database deadlock or lock
	 * timeout caused the error and fewer than MAX_RETRIES attempts were made; otherwise rethrows the error.
	 */
	public static void HandleTransactionError(Throwable error, IntegerObject retryCnt)
	{
		AbortTransaction();
		for (Throwable t = error; t != null; t = t.getCause())
			if (t instanceof SQLException
				&& ("40001".equals(((SQLException)t).getSQLState()) || "HYT00".equals(((SQLException)t).getSQLState()))
				&& retryCnt.value++ < MAX_RETRIES)
				return;
		if (error instanceof RuntimeException)
			throw (RuntimeException)error;
		if (error instanceof Error)
			throw (Error)error;
		throw new VwException(error);
	}
}
