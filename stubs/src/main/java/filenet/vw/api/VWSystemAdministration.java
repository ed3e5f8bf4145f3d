// Stand-in for VWSystemAdministration: the system administration of a session's region and its database; the stand-in server does each operation.
package filenet.vw.api;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class VWSystemAdministration {
	private final VWSession m_session;
	/** the language packs fetched or created here, stored by commit */
	private final List<VWLanguagePack> m_languagePacks = new ArrayList<>();

	VWSystemAdministration(VWSession session) {
		m_session = session;
	}

	/** an operation on the session's region */
	private Object call(String name, Object... more) {
		Object[] args = new Object[more.length + 1];
		args[0] = m_session.getIsolatedRegion();
		System.arraycopy(more, 0, args, 1, more.length);
		return m_session.call(name, args);
	}

	/** Removes the data of every region of the session's database. */
	public void removeAllRegions() {
		call("removeAllRegions");
	}

	/** Sets the session's region up anew. */
	public void initializeRegion() {
		call("initializeRegion");
	}

	/** Removes the data of every region and of the session's database itself. */
	public void removeWorkflowDatabase() {
		call("removeWorkflowDatabase");
	}

	/** Removes the data of the session's region. */
	public void removeRegion() {
		call("removeRegion");
	}

	/** The database's language pack for a locale, or null when it has none. */
	@SuppressWarnings("unchecked")
	public VWLanguagePack getLanguagePack(Locale locale) {
		Hashtable<String, String> values = (Hashtable<String, String>) call("getLanguagePack", locale.toString());
		return values == null ? null : add(new VWLanguagePack(locale.toString(), values));
	}

	public VWLanguagePack createLanguagePack(Locale locale) {
		return add(new VWLanguagePack(locale.toString(), new Hashtable<>()));
	}

	private VWLanguagePack add(VWLanguagePack pack) {
		m_languagePacks.add(pack);
		return pack;
	}

	/** Stores the language packs fetched or created here. */
	public void commit() {
		for (VWLanguagePack pack : m_languagePacks) {
			call("commitLanguagePack", pack.m_locale, pack.m_values);
		}
	}
}
