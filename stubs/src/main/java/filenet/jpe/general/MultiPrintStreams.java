// Stand-in for filenet.jpe.general.MultiPrintStreams: the engine's name for APIMultiPrintStreams (each line to every
// stream added: files, standard output).
package filenet.jpe.general;

import filenet.vw.server.APIMultiPrintStreams;

public class MultiPrintStreams extends APIMultiPrintStreams
{
}
