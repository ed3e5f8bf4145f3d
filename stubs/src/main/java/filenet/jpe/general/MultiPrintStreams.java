// Stand-in for filenet.jpe.general.MultiPrintStreams: writes each line to every stream added (files, standard output).
package filenet.jpe.general;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

public class MultiPrintStreams
{
	private final ArrayList<PrintStream> streams = new ArrayList<PrintStream>();

	public void addOut(String fileName, boolean append) throws FileNotFoundException
	{
		streams.add(new PrintStream(new FileOutputStream(fileName, append), false));
	}

	public void addStdOut()
	{
		streams.add(System.out);
	}

	public void println(String line)
	{
		for (PrintStream s : streams)
			s.println(line);
	}

	public void flush()
	{
		for (PrintStream s : streams)
			s.flush();
	}

	/** Closes the files; standard output stays open. */
	public void closeAll()
	{
		for (PrintStream s : streams)
			if (s != System.out)
				s.close();
			else
				s.flush();
		streams.clear();
	}
}
