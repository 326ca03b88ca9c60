// Stand-in for the phone's contacts: content://com.android.contacts over in-memory rows, which tests register in Robolectric.
package stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Contacts extends ContentProvider {
	public static final String AUTHORITY = ContactsContract.AUTHORITY;
	private static final String[] CONTACT_COLS = { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.HAS_PHONE_NUMBER };
	private static final String[] PHONE_COLS = { Phone.CONTACT_ID, Phone.NUMBER };
	/** Rows of /contacts (CONTACT_COLS) and of /data/phones (PHONE_COLS). */
	private final List<Object[]> contacts = new ArrayList<>(), phones = new ArrayList<>();

	/** Adds a contact with these numbers (none: has_phone_number 0); returns its _id. */
	public int add(String name, String... numbers) {
		int id = contacts.size() + 1;
		contacts.add(new Object[] { id, name, numbers.length > 0 ? 1 : 0 });
		for (String number : numbers) {
			phones.add(new Object[] { id, number });
		}
		return id;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Ignores projection and sortOrder, unlike the Android contacts provider, which honours both;
	 * every row here carries all its columns, in the order add stored them.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		boolean phone = "/data/phones".equals(uri.getPath());
		if (!phone && !"/contacts".equals(uri.getPath())) {
			return null;
		}
		String[] cols = phone ? PHONE_COLS : CONTACT_COLS;
		MatrixCursor cursor = new MatrixCursor(cols);
		for (Object[] row : phone ? phones : contacts) {
			if (matches(cols, row, selection, args)) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** The selection DBContacts passes, "column = ?", matched against its argument. */
	private static boolean matches(String[] cols, Object[] row, String selection, String[] args) {
		if (selection == null) {
			return true;
		}
		int at = Arrays.asList(cols).indexOf(selection.split("=")[0].trim());
		return at >= 0 && String.valueOf(row[at]).equals(args[0]);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Always throws here, unlike the Android contacts provider, which writes the row.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only stand-in");
	}
}
