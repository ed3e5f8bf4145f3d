// Stand-in for VWConvertAES: turns a user name and password into an encrypted token and back, with the JDK's AES-GCM and a key of this machine.
package filenet.vw.base;

import filenet.vw.server.Configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key is a random 128-bit AES key kept in the file that the setting filenet.pe.tokenKeyFile names
 * (system property, else jpe.properties; default .pe-token.key in the user's home), made by the first
 * getEString. A token is the hex text of a random 12-byte IV and the encrypted name and password.
 */
public class VWConvertAES {
	private static final String KEY_FILE = "filenet.pe.tokenKeyFile";

	private static Path keyFile() {
		String f = System.getProperty(KEY_FILE, Configuration.GetProperty(null, null, KEY_FILE));
		return f != null ? Paths.get(f) : Paths.get(System.getProperty("user.home"), ".pe-token.key");
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
		c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return c;
	}

	public String getEString(String user, String password) throws IOException, GeneralSecurityException {
		Path file = keyFile();
		if (!Files.exists(file)) {
			KeyGenerator g = KeyGenerator.getInstance("AES");
			g.init(128);
			Files.write(file, g.generateKey().getEncoded());
		}
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(plain);
		out.writeUTF(user);
		out.writeUTF(password);
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, Files.readAllBytes(file), iv).doFinal(plain.toByteArray());
		return HexFormat.of().formatHex(ByteBuffer.allocate(12 + sealed.length).put(iv).put(sealed).array());
	}

	/** The name and password of a token made with this machine's key; null for any other text. */
	public VWAuthItem getDString(String token) {
		try {
			byte[] all = HexFormat.of().parseHex(token);
			byte[] plain = cipher(Cipher.DECRYPT_MODE, Files.readAllBytes(keyFile()), Arrays.copyOf(all, 12))
					.doFinal(all, 12, all.length - 12);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(plain));
			return new VWAuthItem(in.readUTF(), in.readUTF());
		} catch (IllegalArgumentException | IOException | GeneralSecurityException notAToken) {
			return null;
		}
	}
}
