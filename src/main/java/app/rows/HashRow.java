/*
 * Shows a single "calculate hashes" row whose click listener is handed this row. Once load has
 * read the entry to compute MD5 and SHA-1 and refresh has set phase to 2, getCount returns 2 and
 * bindRow shows both hex digests.
 */
package app.rows;

import android.view.View;
import android.widget.TextView;

import app.browse.EntryStream;
import app.errors.CancelledException;
import app.errors.ConnectException;
import app.errors.LoginException;

import com.rc.fileslick.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

final class HashRow extends DetailAdapter {
	private String md5;
	private String sha1;
	// 1 while only the "calculate" row is shown, 2 once both digests are shown
	private int phase;

	
	public HashRow() {
		this.phase = 1;
		loadAsync = false;
	}
	
	
	@Override
	public final void bindRow(View view, int n) {
		TextView title = (TextView)view.findViewById(R.id.text);
		title.setVisibility(View.VISIBLE);

		if(phase == 1) {
			title.setText(R.string.calc_hashes);
			view.setOnClickListener(new HashClickListener(this));
		} else {
			if (n == 0)  title.setText("SHA1: "+sha1);
			if (n == 1)  title.setText("MD5: "+md5);
		}
	}
	
	
	@Override
	public final void load() throws IOException, InterruptedException, ConnectException, LoginException, CancelledException {
		EntryStream cis = entry.openStream();
		String[] ss;
		// The entry's outer stream is closed in finally even when hashing throws; index 0 holds
		// MD5 and index 1 holds SHA-1.
		try { ss = computeDigests(cis.openStream()); } finally { cis.close(); }
		md5 = ss[0];
		sha1 = ss[1];
	}


	@Override
	public final int getCount() {
		// The phase doubles as the row count: one button row, then two digest rows.
		return phase;
	}


	@Override
	public final void refresh() {
		this.phase = 2;
	}
	
	
	/**
	 * Reads the stream once and feeds both digests; returns {md5, sha1}. A read error is thrown on.
	 */
	private static String[] computeDigests(InputStream i) throws IOException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			
			byte[] buffer = new byte[8192];
			while(true) {
				int read = i.read(buffer);
				if(read<0) break;
				
				// Only the first read bytes of each chunk are hashed, so a short final read does
				// not feed stale buffer contents.
				md5.update(buffer, 0, read);
				sha.update(buffer, 0, read);
			}
			
			i.close();

			return new String[]{toHex(md5.digest()),toHex(sha.digest())};
		} catch (java.security.NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	private static String toHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<bytes.length;i++) {
			// Masking with 0xFF maps a negative byte into 0-255, and padding keeps two digits.
			// Byte -1 gives "ff"; byte 10 gives "a", padded to "0a".
			String octet = Integer.toHexString(bytes[i] & 0xFF);
			while(octet.length() < 2) {
				octet = "0"+octet;
			}
			buffer.append(octet);
		}
		
		return buffer.toString();
	}
}
