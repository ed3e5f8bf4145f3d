package filenet.jpe.toolapi;

import filenet.pe.ceutils.ConnectionPoint;
import filenet.pe.ceutils.ConnectionPoints;
import filenet.vw.api.VWException;
import filenet.vw.api.VWUserInfo;
import filenet.vw.base.JVMSystemConstants;
import filenet.vw.base.StringUtils;
import filenet.vw.server.Configuration;
import filenet.vw.server.VWBootstrapURL;
import filenet.vw.server.tools.AsyncRPCParameterBase;
import filenet.vw.server.tools.AsyncRPCRecord;
import filenet.vw.server.tools.PEToolsRPCClientHTTP;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;

/**
 * Class representing a toolkit session.
 * 
 * 
 */
public class PESession
{
	/**
	 * Holds login details, the connection point name, the CE and PE endpoint URIs, and cached
	 * lookups. Each lookup is resolved once and then reused.
	 */
	protected String serviceName;

	protected String m_originalCPName;

	protected String m_connectionPointName;

	protected int m_isolatedRegion = 0;

	/**
	 * Zero means unset. sendCommand then copies the isolated region into it, and that copy stays
	 * until setWorkingRegion changes it.
	 */
	protected int m_workingRegion = 0;
	
	protected String m_userName;

	protected String m_pw;

	protected VWUserInfo userInfo = null;

	protected String m_peserveruri = null;

	protected String m_cpeuri = null;

	private String[] m_connPointNames = null;

	private ConnectionPoint[] m_connPoints = null;
	
	private ConnectionPoint m_connPoint = null;

	static Integer theVersion = Integer.valueOf(1);

	/**
	 * Constructor using the default CE uri
	 * 
	 * 
	 * 
	 */
	public PESession(String domain, String user, String password,
			String connectionPointName) throws VWException
	{
		m_userName = user;
		m_pw = password;
		m_connectionPointName = connectionPointName;
		// Only the CE URI is fixed here; the PE endpoint is worked out on first use by
		// getPEToolEndpointURI.
		m_cpeuri = ConnectionPoints.getDefaultCEURI();
	}

	public PESession(String domain, String user, String password,
			String connectionPointName, String peserveruri, String ceuri) throws VWException
	{
		m_userName = user;
		m_pw = password;
		m_connectionPointName = connectionPointName;

		m_peserveruri = peserveruri;
		m_cpeuri = ceuri;
	}

	/**
	 * Get CE uri
	 * 
	 */
	public String getBootstrapCEURI()
	{
		return m_cpeuri;
	}

	/**
	 * set CE uri
	 * 
	 */
	public void setBootstrapCEURI( String s )
	{
		m_cpeuri = s;
	}

	/**
	 * set PE URI
	 * 
	 * @param s
	 */
	public void setBootstrapPEURI( String s)
	{
		m_peserveruri = s;
	}
	
	/**
	 * Get connectionPointName
	 * 
	 */
	public String getConnectionPointName() throws Exception
	{
		return m_connectionPointName;
	}

	/**
	 * get a connection point by name
	 * 
	 * @return
	 * @throws Exception
	 */
	public ConnectionPoint getConnectionPoint() throws Exception
	{
		// Cached after the first match, so later changes to the name or the point list are not
		// seen.
		if(m_connPoint != null)
		{
			return m_connPoint;
		}

		ConnectionPoint[] connpts = getConnectionPoints();

		if( m_connectionPointName == null || m_connectionPointName.length() == 0)
		{
			// The configured default is written back to m_connectionPointName, so later commands
			// send that name too.
			m_connectionPointName = Configuration.GetProperty(null, null, "DefaultConnectionPoint");
			if(m_connectionPointName == null || m_connectionPointName.length() == 0)
			{
				throw new Exception("Connection point name not specified");
			}
		}

		if(connpts == null)
		{
			// The CE URI is passed as the message argument of NoPEConnectionsForDomain.
			throw new PEToolException(PEToolExceptionType.NoPEConnectionsForDomain, null, getBootstrapCEURI());
		}
		
		for (int i = 0; i < connpts.length; i++)
		{
			// Exact, case-sensitive match; the first point with that name wins.
			if (connpts[i].Name.equals(m_connectionPointName))
			{
				m_connPoint = connpts[i];
				break;
			}
		}

		if (m_connPoint == null)
		{
			StringBuilder availCnnts = new StringBuilder();
			for (int i = 0; i < connpts.length; i++)
			{
				// Names are padded or cut to 30 characters so the CE URIs line up in the error
				// text.
				String str = String.format("Name:%-30.30s        CEURI:%s\n", connpts[i].Name, connpts[i].CEURI);
				availCnnts.append(str);
			}
			throw new Exception("\nCan't find this connection point " + m_connectionPointName +
								".\nAllowable connection point list: \n" + availCnnts);
		}
		return m_connPoint;
	}

	/**
	 * stand alone server hook
	 * 
	 * @param serverName
	 * @return
	 * @throws Exception
	 */
	protected String getServerEndPointForStandAlone(String serverName) throws Exception
	{
		if (!serverName.endsWith("/"))
		{
			serverName = serverName + "/";
		}
		String url = serverName + "FileNet.PE.petools";
		HttpURLConnection conn = null;
		BufferedReader data = null;
		String ior = null;
		InputStream in = null;
		try
		{
			URL theURL = new URL(url);
			conn = (HttpURLConnection) theURL.openConnection();
			// Only the connect timeout is set, to 3 seconds; reads have no timeout.
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("GET");
			conn.connect();
			in = conn.getInputStream();
			data = new BufferedReader(
					new InputStreamReader(in, StringUtils.CHARSET_UTF8));

			String line;
			// Only the last line is kept. An empty body leaves ior null, and the check below then
			// throws.
			while ((line = data.readLine()) != null)
			{
				// the last line read is taken as the endpoint
				ior = line;
			}
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
			in = null;
			if (data != null)
			{
				data.close();
			}
			data = null;
		}

		// The response must begin with "http" to be used as the endpoint.
		if (ior == null || ior.startsWith("http") == false)
		{
			throw new Exception("Invalid Response " + ior);
		}

		return ior;
	}

	/**
	 * Resolution order: an explicit URI starting with "http"; the system property; the
	 * configuration property; and finally a URI derived from the CE URI.
	 */
	private String getPEToolEndpointURI() throws Exception
	{
		if (m_peserveruri != null && m_peserveruri.startsWith("http"))
		{
			return (m_peserveruri);
		}

		String peuri = JVMSystemConstants.GetPrivilegedSystemProperty("filenet.pe.bootstrap.peuri");
		if (peuri == null)
		{
			try
			{
				// Configuration errors are ignored here, so resolution falls through to the
				// CE-derived URI.
				peuri = Configuration.GetProperty(null, null, "filenet.pe.bootstrap.peuri");
			}
			catch (Throwable t)
			{
			}
		}

		if (peuri != null)
		{
			if (peuri.contains("/IOR"))
			{
				m_peserveruri = getServerEndPointForStandAlone(peuri);
			}
			else
			{
				m_peserveruri = peuri + "/api" + "/petoolsapi";
			}
		}

		if (m_peserveruri == null)
		{
			m_peserveruri = ConnectionPoints.getPEURIFromACEURI(new URI(m_cpeuri)) +
							"/peengine" +
							"/api" +
							"/petoolsapi";
		}
				
		// Printed only when the endpoint is resolved, which getRPCClientHTTP does once per
		// session.
		System.out.println("Connecting to " + m_peserveruri);

		return (m_peserveruri);
	}

	/**
	 * Get connection point names
	 * 
	 */
	public String[] getConnectionPointNames(boolean refresh) throws VWException
	{
		// Fetched again only when refresh is true or nothing is cached yet.
		if (m_connPointNames == null|| refresh)
		{
			m_connPointNames = ConnectionPoints.GetConnectionPointNames(m_cpeuri, m_userName, m_pw);
		}
		return m_connPointNames;
	}

	/**
	 * Retrieves the connection points from the CE.
	 * The result is cached after the first call.
	 * 
	 * @return
	 * @throws VWException
	 */
	protected ConnectionPoint[] getConnectionPoints() throws VWException
	{
		if (m_connPoints == null)
		{
			m_connPoints = ConnectionPoints.GetConnectionPoints(m_cpeuri, m_userName, m_pw);
		}
		return m_connPoints;
	}

	PEToolsRPCClientHTTP rpcProxy = null;

	/**
	 * @return the rpcHTTPProxy.
	 * @throws Exception
	 */
	public synchronized PEToolsRPCClientHTTP getRPCClientHTTP() throws Exception
	{
		if(rpcProxy != null)
		{
			return rpcProxy;
		}
		String serverToolsURL = getPEToolEndpointURI();
		rpcProxy = PEToolsRPCClientHTTP.getInstance(serverToolsURL,
				m_userName,
				m_pw,
				false,
				VWBootstrapURL.getTenantIdFromAURI(m_cpeuri));
		return rpcProxy;
	}

	/**
	 * Sends a command to the server. The input passed on is the version,
	 * a table with the connection point name and region number, followed
	 * by the command arguments.
	 * 
	 * 
	 */
	public Object[] sendCommand(int version, String name, Object[] cmdInput, Object id) throws Exception
	{
		int len = 0;
		if (cmdInput != null)
		{
			len = cmdInput.length;
		}

		// Layout is [0] version, [1] table of connection point and region, [2..] command
		// arguments; three arguments give a length of 5. A null cmdInput leaves only the first two
		// slots.
		Object[] theInput = new Object[(len + 2)];
		theInput[0] = version;

		/** create new input param, NOT a structure **/
		Hashtable hashtable = new Hashtable();
		// Hashtable rejects null values, so a null connection point name throws
		// NullPointerException here.
		hashtable.put("connectionPointName", m_connectionPointName);
		if(m_workingRegion == 0)
		{
			m_workingRegion = m_isolatedRegion;
		}
		hashtable.put("regionNumber", m_workingRegion);
		theInput[1] = hashtable;
		for (int i = 0; i < len; i++)
		{
			theInput[(i + 2)] = cmdInput[i];
		}

		PEToolsRPCClientHTTP cl = getRPCClientHTTP();
		return cl.jpe_tools_sendCommand(null, name, theInput, id);
	}

	/**
	 * sends an asynchronous command to the server
	 * 
	 * @param version
	 * @param params
	 * @param id - Caller supplied value to uniquely identify for this command.
	 * 				When this value is called back, it will be passed in to
	 * 				identify the call to the server. <br><br>
	 * 				NOTE: this value must implement the Serializable interface.
	 * 
	 * @return
	 * @throws Exception
	 */
	public AsyncRPCRecord sendAsyncCommand(int version, AsyncRPCParameterBase params, Object id) throws Exception
	{
		// This changes the caller's params object as well as sending it.
		params.setRPCVersion(version);
		params.setConnPointName(m_connectionPointName);

		PEToolsRPCClientHTTP cl = getRPCClientHTTP();
		return cl.jpe_tools_asyncCommand(null, params, id);
	}

	/**
	 * check on the status of an asynchronous RPC
	 * 
	 * @param version
	 * @param name
	 * @param rrec
	 * @param id - Caller supplied value to uniquely identify for this command.
	 * 				When this value is called back, it will be passed in to
	 * 				identify the call to the server. <br><br>
	 * 				NOTE: this value must implement the Serializable interface.
	 * @return
	 * @throws Exception
	 */
	public Object[] getAsyncCommandStatus(int version, String name, AsyncRPCRecord rrec, Object id) throws Exception
	{
		Object[] theInput = new Object[3];
		theInput[0] = version;
		// Unlike sendCommand, the connection point is sent here as a plain string with no region.
		theInput[1] = m_connectionPointName;
		theInput[2] = rrec;
		PEToolsRPCClientHTTP cl = getRPCClientHTTP();
		return cl.jpe_tools_asyncGetStatus(null, name, theInput, id);
	}

	/**
	 * aborts an asynchronous RPC
	 * 
	 * @param version
	 * @param name
	 * @param rrec
	 * @param id - Caller supplied value to uniquely identify for this command.
	 * 				When this value is called back, it will be passed in to
	 * 				identify the call to the server. <br><br>
	 * 				NOTE: this value must implement the Serializable interface.
	 * @throws Exception
	 */
	public void setAsyncAbort(int version, String name, AsyncRPCRecord rrec, Object id) throws Exception
	{
		Object[] theInput = new Object[4];
		theInput[0] = version;
		theInput[1] = m_connectionPointName;
		theInput[2] = rrec;
		// The abort carries the isolated region, not the working region.
		theInput[3] = m_isolatedRegion;
		PEToolsRPCClientHTTP cl = getRPCClientHTTP();
		cl.jpe_tools_asyncAbort(null, name, theInput, id);
	}

	public void upgradeEncryption(String[] vals) throws Exception
	{
		PEToolsRPCClientHTTP cl = getRPCClientHTTP();

		cl.jpe_tools_setBlob(null, m_connectionPointName, vals);
	}

	/**
	 * @param msg
	 */
	private static void printHelp(String msg)
	{
		System.err.println(msg);
		System.out.println("/user <user> /pw <pw> /ce cehost:port /cp <cp>");
		// Exits the JVM with status 1, so none of the checks in main continue past a missing
		// value.
		System.exit(1);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		VWCommandLineArgs c = new VWCommandLineArgs(args);

		if (c.help() || args == null || args.length == 0) printHelp("Usage:");

		String user = c.getParameter("user");
		if (user == null) printHelp("missing user");

		String pw = c.getParameter("pw");
		if (pw == null) printHelp("missing pw");

		String ce = c.getParameter("ce");
		if (ce == null) printHelp("missing ce");
		String cp = c.getParameter("cp");
		if (cp == null) printHelp("missing cp");

		String ceuri = ce.startsWith("http") ? ce : "http://" + ce + "/wsi/FNCEWS40MTOM";

		try
		{
			System.out.println("ceuri=" + ceuri);
			System.out.println("user=" + user);
			System.out.println("cp=" + cp);

			PESession ses = new PESession(null, user, pw, cp);
			// Replaces the default CE URI set by the constructor; this must happen before the
			// proxy is created.
			ses.setBootstrapCEURI(ceuri);

			// A ping round trip confirms that endpoint resolution and the login both work.
			PEToolsRPCClientHTTP rpcProxy = ses.getRPCClientHTTP();
			System.out.println("ping server got this: "
					+ rpcProxy.jpe_tools_ping(null, "HELLO!"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * set working region. This is used in sending commands which require a
	 * region
	 * 
	 * @param x_regionNum
	 */
	public void setWorkingRegion(int x_regionNum)
	{
		// Passing 0 makes sendCommand fall back to the isolated region.
		m_workingRegion = x_regionNum;
	}
}
