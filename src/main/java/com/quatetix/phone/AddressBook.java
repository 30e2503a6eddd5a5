/*
 * Holds one name and phone pair with a selection flag, and fills a caller's list with such pairs
 * read from the device contacts. getAddressBook logs and hands off to readContacts. readContacts
 * walks the contacts table sorted by display_pyname from a given offset, runs one phone query per
 * contact that has numbers, and keeps only the numbers CheckNumber.checkPhoneNum accepts. The int
 * result is either the count of contact rows visited or a negative status code.
 */
package com.quatetix.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.quatetix.log.LOG;
import com.quatetix.utils.CheckNumber;

import java.util.ArrayList;

/**
 * 读取联系人姓名，电话两个数据
 * 
 * 
 */
public class AddressBook{

	/**
	 * Selection flag for list screens; starts false and changes only through setIsCheck.
	 */
	private boolean isCheck = false;
	private static final String LOGTAG="in the class AddressBook";
	/**
	 * Returned when the contacts query gives a null cursor or zero rows, in both the sorted path
	 * and the fallback path.
	 */
	private static final int Empty=-4;
	/**
	 * Returned when offset is at or past the row count; with 5 contacts, offset 5 gives this code.
	 */
	private static final int OutOfRange=-1;
	private String name;
	private String phone;
	public AddressBook(){}
	public AddressBook(String name,String phone){
		this.name=name;
		this.phone=phone;
	}
	
	/**
	 * Results are appended to list, and the returned int is a row count or a status code, not the
	 * list size.
	 */
	public static int getAddressBook(Context con,ArrayList<AddressBook>list,int offset,int size){
		Log.i(LOGTAG,"in the method getAddressBook()");
		return readContacts(con, list, offset, size);
	}
	public boolean getIsCheck(){
		return isCheck;
	}
	
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public void setIsCheck(boolean isCheck){
		this.isCheck = isCheck;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * 从offset开始读取联系人的姓名和电话放入list
	 * 参数：@param context
	 * 参数：@param list
	 * 参数：@param offset
	 * 参数：@param size 最多读取的电话数
	 * 返回类型：int 已读取的联系人数，出错时返回Empty、OutOfRange或-5
	 */
	private static int readContacts(Context context,ArrayList<AddressBook>list,int offset,int size) {
		// Counts contact rows visited, including rows with no accepted number; a successful call
		// returns this value.
		int count=0;
		// Counts numbers added to list. It is tested only before each contact, so the last contact
		// can push the list past size. For example, with size 3, 2 numbers already added and a
		// next contact with 2 valid numbers, the list ends with 4.
		int position=0;
		try{
			ContentResolver cr = context.getContentResolver();  
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_pyname asc"); 
			if (cur == null) {
				return Empty;
			}
			if(cur.getCount()==0){
				return Empty;
			}
			if(offset>=cur.getCount()){
				return OutOfRange;
			}
			// A fresh cursor sits before row 0, so move(offset) leaves it on row offset-1 and the
			// first moveToNext reads row offset. Offset 0 leaves it unmoved.
			cur.move(offset);
			if(list==null){
				list=new ArrayList<AddressBook>();
			}
			// moveToNext runs before the size test, so the loop ends at the last row or once
			// position reaches size.
			while (cur.moveToNext()&&position<size) {  
				count++;  
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));  
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));  
				// Only contacts flagged as having a phone number get the per-contact query below.
				if (cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).compareTo("1") == 0) {  
					// One Phone query per contact, filtered by its contact id, returning every
					// number stored for that contact.
					Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);       
					while(p.moveToNext()) {  
						String number  = p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
						LOG.LOG(4,LOGTAG,"name="+name+" nunber="+name+" type="+p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
						// Numbers the check rejects are dropped and do not count toward size.
						boolean flag=CheckNumber.checkPhoneNum(number);
						if(flag){
							AddressBook entity=new AddressBook();
							entity.name=name;
							entity.phone=number;
							list.add(entity);
							position++;
						}
					}  
					p.close();  
				} 
			} 
			cur.close();
			LOG.LOG(4,LOGTAG,"has read contacts count is "+count);
		}catch(Exception e){
			// Any exception in the sorted path lands here, including a provider that rejects the
			// display_pyname sort.
			e.printStackTrace();
			ContentResolver cr = context.getContentResolver();  
			// Re-queries without a sort order. offset and size are not applied here, so every
			// accepted number of every contact is appended after whatever the first pass already
			// added.
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);  
			if (cur == null) {
				return Empty;
			}
			if(cur.getCount()==0){
				return Empty;
			}
			if(list==null){
				list=new ArrayList<AddressBook>();
			}
			while (cur.moveToNext()) {    
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));  
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));   
				if (cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).compareTo("1") == 0) {  
					Cursor p = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);       
					while(p.moveToNext()) {  
						String number  = p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
						LOG.LOG(4,LOGTAG,"name="+name+" nunber="+name+" type="+p.getString(p.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
						boolean flag=CheckNumber.checkPhoneNum(number);
						if(flag){
							AddressBook entity=new AddressBook();
							entity.name=name;
							entity.phone=number;
							list.add(entity);
						}
					}  
					p.close();  
				} 
			} 
			cur.close();
			// -5 marks that the fallback path ran; no row count is reported in this case.
			return -5;
		}
		return count;
	}
}
