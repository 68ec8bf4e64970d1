/*
 * One contiguous range of posts, ordered by end time and parcelable for PostBucket. Its start and
 * end times come from the creation times of its first and last images. PostBucket reads and
 * rewrites the package-private startTime, endTime and images fields when it merges packets.
 */
package com.dalrivik.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;

import java.util.ArrayList;
import java.util.List;

public class PostPacket implements Parcelable , Comparable{
	private static final String TAG = PostPacket.class.getSimpleName();
	long startTime = 0;
	long endTime = 0;

	List<ImageUnitStub> images;
	
	final int getImageCount(){
		return this.images.size(); 
	}

	public PostPacket(List<ImageUnitStub> imageList) {
		this.images = imageList;

		// The min and max of the two ends are used, so the range comes out right whichever way the
		// list is sorted. A null or empty list leaves both times at 0. Example: a first image at
		// 300 and a last at 120 give 120..300.
		if(imageList!=null && imageList.size()>0){
			Log.d(TAG, "imageList size:" + imageList.size());

			try{
				ImageUnitStub endP = imageList.get(0);
				ImageUnitStub startP = imageList.get(imageList.size()-1);
				if(endP!=null && startP!=null){
					endTime = Math.max(startP.getCreationTime(),endP.getCreationTime());
					startTime = Math.min(startP.getCreationTime(),endP.getCreationTime());
				}else{
					Log.e(TAG, "endP or startP is null");
				}
			}catch(Exception e){
				e.printStackTrace();
				Log.e(TAG,e.toString());
				Log.e(TAG, "Fail to update start and endTime.");
			}
		}
	}

	// Reads the fields in the order writeToParcel wrote them.
	final PostPacket readFromParcel(Parcel in){
		List<ImageUnitStub> imageImport = new ArrayList<ImageUnitStub>();
		in.readList(imageImport, ImageUnitStub.class.getClassLoader());
		this.images = new ArrayList<ImageUnitStub>();
		for(ImageUnitStub i:imageImport){
			this.images.add(i);
		}
		startTime = in.readLong();
		endTime = in.readLong();
		return this;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int compareTo(Object obj){
		PostPacket other = (PostPacket)obj;
		// Only the sign of the difference is returned. Example: end times of 500 and 200 give 1.
		long result = this.endTime - other.endTime;
		if(result == 0){
			return 0;
		}
		return result<0?-1:1;
	}
	public static final Parcelable.Creator<PostPacket> CREATOR = new PostPacketCreator();

	@Override
	public int describeContents(){
		 
		return 0;
	}

	@Override
	public void writeToParcel (Parcel out, int flags){
		 
		// Writes the images, then the start, then the end; readFromParcel reads them back in that
		// order.
		List<ImageUnitStub> imageExport = new ArrayList<ImageUnitStub>();
		for(ImageUnitStub i:images){
			imageExport.add(i);
		}
		out.writeList(imageExport);
		out.writeLong(startTime);
		out.writeLong(endTime);
	}
}
