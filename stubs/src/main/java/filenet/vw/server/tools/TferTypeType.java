// Stand-in for TferTypeType: how a transfer treats the target workspace (a new one, the latest, or a chosen one).
package filenet.vw.server.tools;

public enum TferTypeType {
	tferCreateNew, tferUpdateLatest, tferUpdateSelected
}
