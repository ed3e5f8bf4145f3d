// Stand-in for VWAuthItem: a user name and password, as read back from an encrypted token (VWConvertAES).
package filenet.vw.base;

public class VWAuthItem {
	private final String m_name;
	private final String m_password;

	public VWAuthItem(String name, String password) {
		m_name = name;
		m_password = password;
	}

	public String getName() {
		return m_name;
	}

	public String getPassword() {
		return m_password;
	}
}
