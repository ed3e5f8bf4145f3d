package filenet.jpe.utils;

import java.io.ObjectInputFilter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.net.SocketNode;

/**
 * Log4j socket receiver that prints the log events received from remote
 * clients to the console.
 */
public class ShowTrace {
    static Logger   log    = Logger.getLogger(ShowTrace.class); 
    static int      port   = 5555;
    
    
    /**
     * Listens on the given port (default 5555) and handles each incoming
     * connection in its own thread.
     */
    public static void main(String[] argv) {
    	try {
    		if (argv.length > 0)
    			port = Integer.parseInt (argv[0]);
    	} catch (NumberFormatException e) {
    		usage ("Unable to parse parameter for port number");
    	}
    	
    	//
    	// defining logging config properties programmatically
    	//
    	Properties p = new Properties ();
    	p.setProperty("log4j.rootLogger", "ALL,CON");
    	p.setProperty("log4j.appender.CON", "org.apache.log4j.ConsoleAppender");
    	p.setProperty("log4j.appender.CON.layout", "org.apache.log4j.PatternLayout");
    	p.setProperty("log4j.appender.CON.layout.ConversionPattern", "%m%n");
    	PropertyConfigurator.configure(p);
    	
        try {
        	log.info ("Listening on port "+port);
        	// the sockets carry log4j 1.2 LoggingEvents (MDC table, location, throwable text) and no other class
        	ObjectInputFilter.Config.setSerialFilter(ObjectInputFilter.Config.createFilter("org.apache.log4j.spi.LoggingEvent;"
        			+ "org.apache.log4j.spi.LocationInfo;org.apache.log4j.spi.ThrowableInformation;org.apache.log4j.Level;"
        			+ "org.apache.log4j.Priority;java.lang.String;java.util.Hashtable;java.util.Map$Entry;!*"));
        	ServerSocket serverSocket = new ServerSocket(port);
        	while (true) {
	            Socket socket = serverSocket.accept();
	            new Thread(
	                    new SocketNode(socket, 
	                    		LogManager.getLoggerRepository())).start();
	        }
        } catch (Exception e) {
        	usage ("Unable to listen on port " + port + ": " + e);
        }     
    }
 
    
    /**
     * Usage utility.
     * 
     * @param msg Error message to be displayed.
     */
    static void usage (String msg) {
		System.err.println(msg);
		System.err.println("Usage: java " + ShowTrace.class.getName() + " [port#]");
		System.err.println("Port is optional.  If not specified, default is 5555.");
		System.exit(1);
	}
}
