/*
 * Builds Contact lists from the device contacts by walking the contacts table and running one
 * phone query per contact that has numbers, keeping the numbers CheckNumber.checkPhoneNum accepts.
 * Each public reader first calls readContacts1, ordered by display_pyname, and falls back to
 * readContacts2, with no pinyin, when that query throws. The cursor field is replaced on every
 * call, while the index field persists. As a result, getOtherContacts and getOtherTotalContacts
 * page forward through the contacts table together across calls, whereas getTotalContacts and
 * search read everything.
 */
package com.quatetix.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.quatetix.config.ConfigInfo;
import com.quatetix.utils.CheckNumber;

import java.util.ArrayList;

/**
 * 读取联系人
 * 
 * 
 */
public class ReadContacts {
	/**
	 * Overwritten by each readContacts1 or readContacts2 call; the public reader that triggered
	 * the query reads and closes it.
	 */
	private Cursor cursor;
	/**
	 * Config ids split on ';' once at construction; getOtherContacts compares them with each
	 * contact's _ID.
	 */
	private String[] getHasGiven;
	private String log="ReadContacts";
	/**
	 * Row offset where the next paged read resumes. It grows by one per contact row processed and
	 * is never reset, so once it reaches the row count, the paged readers return an empty list.
	 */
	private int index=0;
	private ContentResolver resolver;
	public ReadContacts(Context context) {
		this.resolver = context.getContentResolver();
    	getHasGiven = ConfigInfo.getContacts().toString().split(";");
    }
	/**
	 * Exact-match linear scan over the config ids; the id passed in is the contact's _ID.
	 */
	private boolean hasGiven(String id) {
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
	 * 读取联系人，按display_pyname排序
	 * @return
	 * 函数名：readContacts1
	 * 参数：@return
	 * 返回类型：boolean
	 */
	private boolean readContacts1(){
		try {
			// A null cursor still counts as success here; callers test cursor for null themselves.
			// Only a thrown exception returns false.
			cursor = resolver.query(
					Contacts.CONTENT_URI, 
					new String[] { Contacts._ID, Contacts.DISPLAY_NAME,"display_pyname", Contacts.HAS_PHONE_NUMBER }, 
					null, 
					null,
					"display_pyname asc"
				);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	private boolean readContacts2(){
		try {
			// Same columns without display_pyname, unsorted; callers set pinyin false on this
			// path, so that column is never read.
			cursor = resolver.query(
					Contacts.CONTENT_URI, 
					new String[] { Contacts._ID, Contacts.DISPLAY_NAME , Contacts.HAS_PHONE_NUMBER }, 
					null, 
					null,
					null
				);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
   /**
    * 获取联系人用于选择，除了已经授权的对象的联系人
    * @param count
    * @return
    * 函数名：getOtherContacts
    * 参数：@param count
    * 参数：@return
    * 返回类型：ArrayList<Contact>
    */
    public ArrayList<Contact> getOtherContacts(int count) {
        // Returns null when both queries throw.
        if(!readContacts1()){
        	if(!readContacts2()){
        		return null;
        	}else{
        		boolean pinyin=false;
        		ArrayList<Contact> contacts = null;
                
            	// A null or empty cursor also returns null. An empty list comes back only when
            	// index is already at or past the last row.
            	if (cursor == null || cursor.getCount() == 0) {
    				return contacts;
    			}
    			try {
    				contacts = new ArrayList<Contact>();
    				// Skips rows used by earlier calls: a fresh cursor sits before row 0, so
    				// move(index) followed by moveToNext reads row index. With index 20, reading
    				// starts at row 20.
    				cursor.move(index);
    				int position=0;
    				// position<=count lets the loop take one more contact after count numbers are
    				// reached, so count 10 returns at least 11 numbers when enough exist, more if
    				// that last contact has several. moveToNext runs first, so the row that fails
    				// the position test is not added to index and is read again on the next call.
    				while (cursor.moveToNext()&&position<=count) {
    					index++;
    					String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
    					String pyName=pinyin==true?cursor.getString(cursor.getColumnIndex("display_pyname")):null;
    					String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
    					if (cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equals("1")) {
    						Cursor p = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
    						while(p.moveToNext()) {
    							String strPhoneNumber = p.getString(p.getColumnIndex(Phone.DATA1));
    							// Excluded contacts still advance index but add nothing to the
    							// list.
    							if(CheckNumber.checkPhoneNum(strPhoneNumber)&&!hasGiven(id)) {
    								Contact contact = new Contact();
    								contact.setsName(name);
    								contact.setsPhone(strPhoneNumber);
    								contact.setsId(id);
    								contact.setsPYName(pyName);
    								contacts.add(contact);
    								position++;
    							}
    						}
    						p.close();
    					}
    				}
    				cursor.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    				// A failure returns null and discards the numbers collected so far, but index
    				// keeps the rows already advanced.
    				return null;
    			}
    			return contacts;
        	}
        }else{
        	// Sorted path: pyName is read from display_pyname for each row; paging works as in the
        	// branch above.
        	boolean pinyin=true;
        	ArrayList<Contact> contacts = null;
            
        	if (cursor == null || cursor.getCount() == 0) {
				return contacts;
			}
			try {
				contacts = new ArrayList<Contact>();
				cursor.move(index);
				int position=0;
				// Same bound as the fallback branch: count 10 yields at least 11 numbers when
				// enough exist.
				while (cursor.moveToNext()&&position<=count) {
					index++;
					String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
					String pyName=pinyin==true?cursor.getString(cursor.getColumnIndex("display_pyname")):null;
					String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
					if (cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equals("1")) {
						Cursor p = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
						while(p.moveToNext()) {
							String strPhoneNumber = p.getString(p.getColumnIndex(Phone.DATA1));
							if(CheckNumber.checkPhoneNum(strPhoneNumber)&&!hasGiven(id)) {
								Contact contact = new Contact();
								contact.setsName(name);
								contact.setsPhone(strPhoneNumber);
								contact.setsId(id);
								contact.setsPYName(pyName);
								contacts.add(contact);
								position++;
							}
						}
						p.close();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return contacts;
        	
        }
    }
    /**
     * 获取联系人用于发送，不排除已经授权的对象的联系人
     * @param count
     * @return
     * 函数名：getOtherTotalContacts
     * 参数：@param count
     * 参数：@return
     * 返回类型：ArrayList<Contact>
     */
    public ArrayList<Contact> getOtherTotalContacts(int count) {
        // Same paging as getOtherContacts, sharing its index, so calls to either method move the
        // other's starting row. The only difference is that config ids are not excluded.
        if(!readContacts1()){
        	if(!readContacts2()){
        		return null;
        	}else{
        		boolean pinyin=false;
        		ArrayList<Contact> contacts = null;
                
            	if (cursor == null || cursor.getCount() == 0) {
    				return contacts;
    			}
    			try {
    				contacts = new ArrayList<Contact>();
    				cursor.move(index);
    				int position=0;
    				// position<=count again allows one extra contact past count numbers.
    				while (cursor.moveToNext()&&position<=count) {
    					index++;
    					String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
    					String pyName=pinyin==true?cursor.getString(cursor.getColumnIndex("display_pyname")):null;
    					String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
    					if (cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equals("1")) {
    						Cursor p = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
    						while(p.moveToNext()) {
    							String strPhoneNumber = p.getString(p.getColumnIndex(Phone.DATA1));
    							if(CheckNumber.checkPhoneNum(strPhoneNumber)) {
    								Contact contact = new Contact();
    								contact.setsName(name);
    								contact.setsPhone(strPhoneNumber);
    								contact.setsId(id);
    								contact.setsPYName(pyName);
    								contacts.add(contact);
    								position++;
    							}
    						}
    						p.close();
    					}
    				}
    				cursor.close();
    			} catch (Exception e) {
    				e.printStackTrace();
    				// Returns null on failure while index keeps its advanced value.
    				return null;
    			}
    			return contacts;
        	}
        }else{
        	boolean pinyin=true;
        	ArrayList<Contact> contacts = null;
            
        	if (cursor == null || cursor.getCount() == 0) {
				return contacts;
			}
			try {
				contacts = new ArrayList<Contact>();
				cursor.move(index);
				int position=0;
				while (cursor.moveToNext()&&position<=count) {
					index++;
					String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
					String pyName=pinyin==true?cursor.getString(cursor.getColumnIndex("display_pyname")):null;
					String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
					if (cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equals("1")) {
						Cursor p = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
						while(p.moveToNext()) {
							String strPhoneNumber = p.getString(p.getColumnIndex(Phone.DATA1));
							if(CheckNumber.checkPhoneNum(strPhoneNumber)) {
								Contact contact = new Contact();
								contact.setsName(name);
								contact.setsPhone(strPhoneNumber);
								contact.setsId(id);
								contact.setsPYName(pyName);
								contacts.add(contact);
								position++;
							}
						}
						p.close();
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return contacts;
        	
        }
    }
    /**
     * Reads every contact from row 0 regardless of index and leaves index unchanged. Returns null
     * on query failure, when no contacts exist, or on any read error.
     */
    public ArrayList<Contact> getTotalContacts() {
    	boolean pinyin=false;
        if(!readContacts1()){
        	System.out.println(log+" readContacts1 is null");
        	if(!readContacts2()){
        		System.out.println(log+" readContacts1 is null");
        		return null;
        	}else{
        		pinyin=false;
        	}
        }else{
        	pinyin=true;
        }
        ArrayList<Contact> contacts = null;
        
    	if (cursor == null || cursor.getCount() == 0) {
    		System.out.println(log+" cursor is null");
			return contacts;
		}
		try {
			contacts = new ArrayList<Contact>();
			
			// The empty case has already returned above, so moveToFirst lands on row 0 and the
			// do-while visits every row.
			cursor.moveToFirst();
			do {
				
				String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				// pinyin is true only when readContacts1 succeeded, so display_pyname is read only
				// from a cursor that projects it.
				String pyName=pinyin==true?cursor.getString(cursor.getColumnIndex("display_pyname")):null;
				String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
				if (cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)).equals("1")) {
					Cursor p = resolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
					while(p.moveToNext()) {
						String strPhoneNumber = p.getString(p.getColumnIndex(Phone.DATA1));
						if(CheckNumber.checkPhoneNum(strPhoneNumber)) {
							Contact contact = new Contact();
							contact.setsName(name);
							contact.setsPhone(strPhoneNumber);
							contact.setsId(id);
							contact.setsPYName(pyName);
							contacts.add(contact);
						}
					}
					p.close();
				}
			}while (cursor.moveToNext());
			cursor.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return contacts;
    }
    public ArrayList<Contact> search(String keyword) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        try {
			// Same LIKE match as ContactUtils.search, but each Contact stores the contact _ID, so
			// all numbers of one contact share an id. Errors yield the partial list, not null.
			Cursor cur = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER }, ContactsContract.Contacts.DISPLAY_NAME + " like ?", new String[]{ "%" + keyword + "%" }, null);  
			if (cur != null && cur.getCount() != 0) {
				cur.moveToFirst();
				do {
					String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));  
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));  
					if (cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equals("1")) {  
						Cursor p = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);       
						while(p.moveToNext()) {
							String strPhoneNumber = p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));  
							if(CheckNumber.checkPhoneNum(strPhoneNumber)) {
								Contact contact = new Contact();
								contact.setsName(name);
								contact.setsPhone(strPhoneNumber);
								contact.setsId(id);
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
			e.printStackTrace();
		}
		return contacts;
    }
}
