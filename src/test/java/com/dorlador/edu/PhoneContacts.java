/*
 * Backs the contacts provider with an in-memory SQLite database for Robolectric tests. install
 * builds the provider, which runs onCreate and sets the shared db, so add must come after install.
 * Queries on the phone URI read the phones table and all others read contacts, while writes
 * through the provider change nothing.
 */
package com.dorlador.edu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts (ContactsContract): people and their phone numbers, which the user adds
 * (command contact). Queries run as SQL on the provider's tables, so a column the real provider
 * lacks fails as it would there.
 */
public class PhoneContacts extends ContentProvider {
	/**
	 * Shared by the static helpers and the provider instance; each onCreate replaces it, dropping
	 * earlier contacts.
	 */
	static SQLiteDatabase db;

	/** Registers the contacts with the phone (once per phone). */
	static void install() {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(PhoneContacts.class).create(info);
	}

	/** A new contact with one phone number; its number row has an id of its own, as on a phone. */
	static void add(String name, String number) {
		ContentValues person = new ContentValues();
		person.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		person.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
		// The id comes from the INTEGER PRIMARY KEY, so contacts are numbered 1, 2, 3 in insertion
		// order.
		long id = db.insert("contacts", null, person);
		ContentValues phone = new ContentValues();
		// Offsetting by 1000 keeps the two ids apart: contact 1 gets phone row 1001.
		phone.put(ContactsContract.CommonDataKinds.Phone._ID, 1000 + id);
		phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		db.insert("phones", null, phone);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		// data1 is the column that Phone.NUMBER names, so queries by that constant find the
		// number.
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, data1 TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// An exact match is needed, so a phone URI with an appended id or parameters reads
		// contacts.
		String table = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) ? "phones" : "contacts";
		return db.query(table, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Contacts enter only through add, never through a resolver insert.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
