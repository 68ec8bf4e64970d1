/*
 * Holds the home feed as a LinkedList of PostPacket time ranges, with the newest range at the
 * head, and can be written to and read from a Parcel. addPacket either merges an incoming packet
 * into the head packet when their ranges touch or overlap, or pushes it to the front. buildItems
 * then turns the packets into feed items through FeedBuilder.
 */
package com.dalrivik.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dalrivik.Stub.ImageUnitStub;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PostBucket implements Parcelable{
	private static final String TAG = PostBucket.class.getSimpleName();
	LinkedList<PostPacket> packets = new LinkedList<PostPacket>();
	/**
	 * Wall-clock time of the last addPacket call.
	 */
	long lastUpdated = 0;
	
	// Reads the fields in the order writeToParcel wrote them.
	final PostBucket readFromParcel(Parcel in){
		in.readList(packets, PostPacket.class.getClassLoader());
		lastUpdated = in.readLong();
		return this;
	}
	
	/**
	 * End time of the head packet, which holds the newest posts; 0 when there are no packets.
	 */
	public final long getEndTime(){		
		return packets!=null && packets.size()>0?packets.getFirst().endTime:0;
	}
	
	public final PostBucket addPacket(PostPacket newPacket){
		
		this.lastUpdated = System.currentTimeMillis();
		// An imageless packet with start 0 and a set end is appended at the tail, and is not
		// merged.
		if(newPacket.getImageCount()==0 && newPacket.startTime == 0 && newPacket.endTime != 0){
			packets.add(newPacket);//Add empty packet
			return this;
		}
		
		if(packets.size()>0){
			PostPacket currentPacket = packets.get(0);
			// Ranges meet when the head ends at or after the new start. Example: a head of
			// 100..200 and a new packet of 150..300 merge into 100..300, while a new packet
			// starting at 250 goes to the front instead.
			if(currentPacket.endTime >= newPacket.startTime){
				currentPacket.endTime = Math.max(currentPacket.endTime,newPacket.endTime);
				currentPacket.startTime = Math.min(currentPacket.startTime,newPacket.startTime);
				
				List<ImageUnitStub> mergedImages = new ArrayList<ImageUnitStub>();
				Iterator<ImageUnitStub> posts1 = currentPacket.images.iterator();
				Iterator<ImageUnitStub> posts2 = newPacket.images.iterator();
				ImageUnitStub t1 = null;
				ImageUnitStub t2 = null;
				// Merges two lists sorted newest first, taking the later creation time at each
				// step. On equal times with the same key, only the new packet's copy is kept; with
				// different keys, the head's image goes first. Example: [50, 30a] and [40, 30a]
				// give [50, 40, 30a].
				while((t1 != null || posts1.hasNext()) && (t2 != null || posts2.hasNext())){
					if(t1 == null){
						t1 = posts1.next();
						Log.d(TAG,"Proxy1 creation:"+t1.getCreationTime());
					}
					if(t2 == null){
						t2 = posts2.next();
						Log.d(TAG,"proxy2 creation:"+t2.getCreationTime());
					}
					
					if(t1.getCreationTime() > t2.getCreationTime()){
						mergedImages.add(t1);
						t1 = null;
					}else if(t1.getCreationTime() < t2.getCreationTime()){
						mergedImages.add(t2);
						t2 = null;
					}else{
						if(t1.getImageKey().equals(t2.getImageKey())){
							mergedImages.add(t2);
							Log.w(TAG,"Duplicated post detected. Remove duplicated.");
							t1 = null;
							t2 = null;
						}else{
							mergedImages.add(t1);
							t1 = null;
						}
					}
				}
				//Finish linkage - the normal case are only one of iterator has next.
				if(t1 != null){
					mergedImages.add(t1);
				}
				while(posts1.hasNext()){
					mergedImages.add(posts1.next());
				}
				if(t2 != null){
					mergedImages.add(t2);
				}
				while(posts2.hasNext()){
					mergedImages.add(posts2.next());
				}
				currentPacket.images = mergedImages;
				return this;
			} else {
				Log.d(TAG,"New packet is not merged into existing one. which ends:"+currentPacket.endTime+" second starts: "+newPacket.startTime);
			}
		}
		// Not mergeable: put the new packet in front.
		packets.addFirst(newPacket);
		return this;
	}

	public final List<FeedItem> buildItems(Context ctx) {
		FeedBuilder feedBuilder = new FeedBuilder(ctx);
		return feedBuilder.buildHomeFeed(packets);
	}

	public final void clear() {
		packets.clear();
	}
	
	public static final Parcelable.Creator<PostBucket> CREATOR = new PostBucketCreator();

	@Override
	public int describeContents(){
		 
		return 0;
	}
	
	@Override
	public void writeToParcel (Parcel out, int flags){
		 
		// Null packets are skipped when writing, so the list read back can be shorter than the one
		// in memory.
		List<PostPacket> packetsForExport = new ArrayList<PostPacket>();
		for(PostPacket packet:this.packets){
			if(packet!=null){
				packetsForExport.add(packet);
			}
		}
		out.writeList(packetsForExport);
		out.writeLong(lastUpdated);
		 
	}
}
