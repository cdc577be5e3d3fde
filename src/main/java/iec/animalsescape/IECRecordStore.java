/*
 * Stores and reads lists of int arrays in a MIDP record store, one record per array, with each int
 * written as four big-endian bytes by DataOutputStream. The store is opened lazily and cached in
 * rs. Later calls reuse it whatever name they pass, until closeRMS clears it. readIntArrays reads
 * record IDs 1 to getNumRecords in order, so it expects that range to have no gaps.
 */
package iec.animalsescape;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//存档: 每条记录是一个int数组
public class IECRecordStore {
	RecordStore rs;

	private RecordStore open(String name) throws RecordStoreException
	{
		// Passing true creates the store if it does not exist yet.
		if(rs==null)rs=RecordStore.openRecordStore(name,true);
		return rs;
	}

	public boolean hasRecord(String name)
	{
		// listRecordStores returns null when the MIDlet owns no stores, hence the null check in
		// the loop.
		String[] s=RecordStore.listRecordStores();
		for(int i=0;s!=null&&i<s.length;i++)
			if(s[i].equals(name))return true;
		return false;
	}

	//读出所有记录,每条n个int
	public int[][] readIntArrays(String name,int n) throws RecordStoreException,IOException
	{
		open(name);
		// Each record must hold at least n*4 bytes, or readInt throws EOFException; any extra
		// bytes are ignored.
		int[][] d=new int[rs.getNumRecords()][n];
		for(int i=0;i<d.length;i++)
		{
			// Record IDs start at 1, so row i reads record i+1.
			DataInputStream in=new DataInputStream(new ByteArrayInputStream(rs.getRecord(i+1)));
			for(int j=0;j<n;j++)d[i][j]=in.readInt();
		}
		return d;
	}

	//按顺序每个数组存一条记录
	public void saveIntArrays(String name,Vector v) throws RecordStoreException,IOException
	{
		open(name);
		for(int i=0;i<v.size();i++)
		{
			byte[] b=toBytes((int[])v.elementAt(i));
			// addRecord always appends, so calling this twice on one store duplicates every array.
			rs.addRecord(b,0,b.length);
		}
	}

	//改写第id条记录
	public void saveIntArray(String name,int id,int[] d)
	{
		try {
			byte[] b=toBytes(d);
			// setRecord needs record id to exist already; any failure is printed and swallowed.
			open(name).setRecord(id,b,0,b.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeRMS()
	{
		try {
			if(rs!=null)rs.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		// Cleared even if closing failed, so the next open call reopens the store.
		rs=null;
	}

	private byte[] toBytes(int[] d) throws IOException
	{
		ByteArrayOutputStream bo=new ByteArrayOutputStream();
		DataOutputStream out=new DataOutputStream(bo);
		// For example, {1,0} becomes 8 bytes: 00 00 00 01 00 00 00 00.
		for(int i=0;i<d.length;i++)out.writeInt(d[i]);
		return bo.toByteArray();
	}
}
