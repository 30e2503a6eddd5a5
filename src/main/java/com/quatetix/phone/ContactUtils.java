/*
 * Reads phone numbers from the device contacts into Contact lists, keeping only numbers that
 * CheckNumber.checkPhoneNum accepts. The public sorted readers first try the provider's
 * display_pyname ordering. If that yields an empty list, they fall back to an unordered query
 * whose names get pinyin from Cn2Spell and are then passed to SortPY.sort. The WithSelect variants
 * also drop rows whose id appears in the id list read from ConfigInfo at construction. Every
 * reader catches exceptions and returns what it has gathered, so a failure shows up as an empty or
 * partial list.
 */
package com.quatetix.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.quatetix.config.ConfigInfo;
import com.quatetix.utils.CheckNumber;
import com.quatetix.utils.Cn2Spell;
import com.quatetix.utils.SortPY;

import java.util.ArrayList;

/**
 * 读取通讯录联系人
 * 
 * 
 */
public class ContactUtils {

	private Context context;
	private ContentResolver resolver;
	/**
	 * Snapshot of the config ids split on ';', taken once in the constructor; later config changes
	 * are not seen by this instance. Input "12;34" gives {"12","34"}.
	 */
	private String[] getHasGiven;
	

	public ContactUtils(Context context) {
		this.context = context;
		resolver = context.getContentResolver();
		// toString() is called on the config value, so getContacts() returning null would make the
		// constructor throw.
		getHasGiven = ConfigInfo.getContacts().toString().split(";");
	}
	/**
	 * 排除已经授权的用户的联系人，未排序
	 * @return
	 * 函数名：getContactsNoSortWithSelect
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	private ArrayList<Contact> getContactsNoSortWithSelect() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { 
				Phone.NUMBER, 
				Phone.DISPLAY_NAME,  
				Phone._ID 
			};
		// Drops rows with a null or empty display name or number; data1 is the column behind
		// Phone.NUMBER.
		String selection="((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND (data1 != ''))";
		try {
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection, selection, null,null);
			// A null cursor or zero rows skips the loop and yields an empty list. do-while fits
			// because moveToFirst has already placed the cursor on row 0.
			if (phoneCursor != null && phoneCursor.getCount() != 0) {
				phoneCursor.moveToFirst();
				do {
					
					 String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));  
                     // The query is on Phone.CONTENT_URI, so _id is the phone row's id. That id is
                     // what hasGiven compares and what setsId stores.
                     String contractID = phoneCursor.getString(phoneCursor.getColumnIndex("_id"));  
                     String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));  
					// Rows whose id is in the config list are skipped before the number is
					// checked.
					if(!hasGiven(contractID)){
						if(strPhoneNumber != null && CheckNumber.checkPhoneNum(strPhoneNumber)) {
							Contact contact = new Contact();
							contact.setsName(name);
							contact.setsPhone(strPhoneNumber);
							contact.setsId(contractID);
							contact.setsPYName(null);
							contacts.add(contact);
						}
					}
				}while (phoneCursor.moveToNext());
				phoneCursor.close();
			}
		} catch (Exception e) {
			// Errors are printed and swallowed; rows added before the failure are still returned.
			e.printStackTrace();
		}
		return contacts;
	}

	/**
	 * 使用官方的contentProvider读取联系人，按display_pyname排序
	 * @return
	 * 函数名：getContactsSorted1
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	private ArrayList<Contact> getContactsSorted1() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { 
				Phone.NUMBER, 
				Phone.DISPLAY_NAME,  
				Phone._ID ,
				"display_pyname"       //拼音名，用于排序
			};
		String selection="((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND (data1 != ''))";
		try {
			// display_pyname is both projected and used as the sort key. If the provider rejects
			// it, the query throws and this method returns an empty list, which makes
			// getContactsSorted fall back to getContactsSorted2.
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection, selection, null,
					"display_pyname asc");
			if (phoneCursor != null && phoneCursor.getCount() != 0) {
				phoneCursor.moveToFirst();
				do {
					String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));  
					// Name, pinyin and id are read only for rows whose number passes the check.
					if(strPhoneNumber != null && CheckNumber.checkPhoneNum(strPhoneNumber)) {
						String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));  
						String pyName=phoneCursor.getString(phoneCursor.getColumnIndex("display_pyname"));
						String contractID = phoneCursor.getString(phoneCursor.getColumnIndex("_id"));  
						Contact contact = new Contact();
						contact.setsName(name);
						contact.setsPhone(strPhoneNumber);
						contact.setsId(contractID);
						contact.setsPYName(pyName);
						contacts.add(contact);
					}
				}while (phoneCursor.moveToNext());
				phoneCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}
	/**
	 * 排除已经授权的用户的联系人
	 * @return
	 * 函数名：getContactsSorted1WithSelect
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	private ArrayList<Contact> getContactsSorted1WithSelect() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { 
				Phone.NUMBER, 
				Phone.DISPLAY_NAME,  
				Phone._ID ,
				"display_pyname"       //拼音名，用于排序
			};
		String selection="((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND (data1 != ''))";
		try {
			// Same ordered query as getContactsSorted1, so the same empty-list outcome applies
			// when display_pyname is rejected.
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection, selection, null,
					"display_pyname asc");
			if (phoneCursor != null && phoneCursor.getCount() != 0) {
				phoneCursor.moveToFirst();
				do {
					 String contractID = phoneCursor.getString(phoneCursor.getColumnIndex("_id"));  
					 String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));  
					// The exclusion test comes first, so an excluded id never reaches CheckNumber.
					if(!hasGiven(contractID)){
						if(strPhoneNumber != null && CheckNumber.checkPhoneNum(strPhoneNumber)) {
							 String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));      
							 String pyName=phoneCursor.getString(phoneCursor.getColumnIndex("display_pyname"));            
							Contact contact = new Contact();
							contact.setsName(name);
							contact.setsPhone(strPhoneNumber);
							contact.setsId(contractID);
							contact.setsPYName(pyName);
							contacts.add(contact);
						}
					}
					
				}while (phoneCursor.moveToNext());
				phoneCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}
	/**
	 * 读取联系人，用Cn2Spell生成拼音后排序
	 * @return
	 * 函数名：getContactsSorted2
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	private ArrayList<Contact> getContactsSorted2() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { 
				Phone.NUMBER, 
				Phone.DISPLAY_NAME,  
				Phone._ID ,
			};
		String selection="((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND (data1 != ''))";
		try {
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection, selection, null,null);
			// This early return skips SortPY, which makes no difference because the list is empty.
			if (phoneCursor == null || phoneCursor.getCount() == 0) {
				return contacts;
			}
			phoneCursor.moveToFirst();
			do {
				
				String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));  
				if(strPhoneNumber != null && CheckNumber.checkPhoneNum(strPhoneNumber)) {
					String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));  
					String contractID = phoneCursor.getString(phoneCursor.getColumnIndex("_id"));  
					// pinyin comes from Cn2Spell applied to the display name rather than from the
					// provider, so this path does not depend on display_pyname.
					String pyName=Cn2Spell.converterToFirstSpell(name);
					Contact contact = new Contact();
					contact.setsName(name);
					contact.setsPhone(strPhoneNumber);
					contact.setsId(contractID);
					contact.setsPYName(pyName);
					contacts.add(contact);
				}
				
			}while (phoneCursor.moveToNext());
			phoneCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sorting runs after the try, so it also orders a partial list left behind by an
		// exception.
		SortPY.sort(contacts);
		return contacts;
	}
	/**
	 * 排除已经授权的用户的联系人
	 * @return
	 * 函数名：getContactsSorted2WithSelect
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	private ArrayList<Contact> getContactsSorted2WithSelect() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { 
				Phone.NUMBER, 
				Phone.DISPLAY_NAME,  
				Phone._ID ,
			};
		String selection="((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND (data1 != ''))";
		try {
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection, selection, null,null);
			if (phoneCursor == null || phoneCursor.getCount() == 0) {
				return contacts;
			}
			phoneCursor.moveToFirst();
			do {
				String contractID = phoneCursor.getString(phoneCursor.getColumnIndex("_id"));  
				String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));  
				// Same config exclusion as the other WithSelect reader, keyed on the phone row
				// _id.
				if(!hasGiven(contractID)){
					if(strPhoneNumber != null && CheckNumber.checkPhoneNum(strPhoneNumber)) {
						String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));                 
						String pyName=Cn2Spell.converterToFirstSpell(name);
						Contact contact = new Contact();
						contact.setsName(name);
						contact.setsPhone(strPhoneNumber);
						contact.setsId(contractID);
						contact.setsPYName(pyName);
						contacts.add(contact);
					}
				}
				
			}while (phoneCursor.moveToNext());
			phoneCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// As in getContactsSorted2, the list is sorted even when the loop ended early on an
		// exception.
		SortPY.sort(contacts);
		return contacts;
	}
	
	/**
	 * 是否在配置中记录的联系人id列表里
	 * @param id
	 * @return
	 * 函数名：hasGiven
	 * 参数：@param id
	 * 参数：@return
	 * 返回类型：boolean
	 */
	private boolean hasGiven(String id) {
		// Linear scan with exact, case-sensitive equals, so " 12" does not match "12". The cost
		// grows with the config list for every row read.
		boolean hasGiven=false;
		for (String sId : getHasGiven) {
			if (sId.equals(id)) {
				hasGiven=true;
				break;
			}
		}
		return hasGiven;
	}
	/**
	 * 读取联系人，未排序
	 * @return
	 * 函数名：getContactsNoSort
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	public ArrayList<Contact> getContactsNoSort() {
		// Unlike the sorted readers, this one skips the config exclusion and leaves pinyin null;
		// rows come in provider order.
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		String[] projection = { 
				Phone.NUMBER, 
				Phone.DISPLAY_NAME, 
				Phone._ID 
			};
		String selection="((display_name NOTNULL) AND (display_name != '' ) AND (data1 NOTNULL) AND (data1 != ''))";
		try {
			Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, projection, selection, null,null);
			if (phoneCursor != null && phoneCursor.getCount() != 0) {
				phoneCursor.moveToFirst();
				do {
					String name = phoneCursor.getString(phoneCursor.getColumnIndex("display_name"));  
                    String contractID = phoneCursor.getString(phoneCursor.getColumnIndex("_id"));  
                    String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));  
					
					if(strPhoneNumber != null && CheckNumber.checkPhoneNum(strPhoneNumber)) {
						Contact contact = new Contact();
						contact.setsName(name);
						contact.setsPhone(strPhoneNumber);
						contact.setsId(contractID);
						contact.setsPYName(null);
						contacts.add(contact);
					}
				}while (phoneCursor.moveToNext());
				phoneCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}
	/**
	 * 首先使用官方的contentProvider读取，读取不到再次使用另外一种读取方式
	 * @return
	 * 函数名：getContactsSorted
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	public ArrayList<Contact> getContactsSorted(){
		// The fallback triggers on any empty result: when the display_pyname query failed, and
		// also when every row was filtered out.
		ArrayList<Contact> contacts1=getContactsSorted1();
		if(contacts1==null||contacts1.size()==0){
			contacts1=getContactsSorted2();
		}
		return contacts1;
	}
	/**
	 * 首先使用官方的contentProvider读取，读取不到再次使用另外一种读取方式
	 * @return
	 * 函数名：getContactsSortedWithSelect
	 * 参数：@return
	 * 返回类型：ArrayList<Contact>
	 */
	public ArrayList<Contact> getContactsSortedWithSelect(){
		// Same fallback as getContactsSorted, but both attempts drop ids listed in the config.
		ArrayList<Contact> contacts1=getContactsSorted1WithSelect();
		if(contacts1==null||contacts1.size()==0){
			contacts1=getContactsSorted2WithSelect();
		}
		return contacts1;
	}

	public ArrayList<Contact> search(String keyword) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		try {
			// keyword is bound as an argument wrapped in %, so it matches anywhere in the display
			// name. A % or _ inside keyword acts as a wildcard, and a null keyword becomes the
			// literal text "null".
			Cursor cur = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER }, ContactsContract.Contacts.DISPLAY_NAME + " like ?", new String[]{ "%" + keyword + "%" }, null);  
			if (cur != null && cur.getCount() != 0) {
				cur.moveToFirst();
				do {
					String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));  
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));  
					// Only contacts flagged as having a number get the per-contact Phone query.
					if (cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equals("1")) {  
						Cursor p = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);       
						while(p.moveToNext()) {
							String strPhoneNumber = p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));  
							if(CheckNumber.checkPhoneNum(strPhoneNumber)) {
								Contact contact = new Contact();
								contact.setsName(name);
								contact.setsPhone(strPhoneNumber);
								// Stores the phone row's _id rather than the contact id used in
								// the query, so a contact with two numbers yields two Contacts
								// with different ids.
								contact.setsId(p.getString(p.getColumnIndex(Phone._ID)));
								contact.setsPYName(null);
								contacts.add(contact);
							}
							
						}  
						p.close();  
					} 
				} while (cur.moveToNext());
				cur.close();
			}
		} catch (Exception e) {
			// Errors are swallowed, and whatever was collected before the failure is returned.
			e.printStackTrace();
		}
		return contacts;
	}
	
}
