/*
 * Mutable holder for one post's reply count, creation time in microseconds, encoded thread key and
 * encoded component list. Both counts start at zero, and the key and list stay null until set.
 */
package com.dalrivik.gson;

import java.util.List;

public class PostInfoProxy {
	private long replyCounter = 0;
	private long creationTimeMicro = 0;
	private String encThreadKey;
	private List<String> encComponents;
	public PostInfoProxy() {
	}
	public long getCreationTimeMicro() {
		return creationTimeMicro;
	}
	public List<String> getEncComponents() {
		return encComponents;
	}
	public String getEncThreadKey() {
		return encThreadKey;
	}
	public long getReplyCounter() {
		return replyCounter;
	}
	public void setCreationTimeMicro(long creationTimeMicro) {
		this.creationTimeMicro = creationTimeMicro;
	}
	public void setEncComponents(List<String> encComponents) {
		this.encComponents = encComponents;
	}
	public void setEncThreadKey(String encThreadKey) {
		this.encThreadKey = encThreadKey;
	}
	public void setReplyCounter(long replyCounter) {
		this.replyCounter = replyCounter;
	}
}
