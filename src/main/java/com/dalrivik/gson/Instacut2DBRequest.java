/*
 * Fills in the one JsonRequest it wraps for a single server operation and returns it for the
 * caller to fire. Each public method writes an operation name into that request's DbRequest and
 * copies its arguments into DbRequest fields. Some methods do this through JsonRequest.setMethod,
 * which delegates to the same field. Many also install a ResponseHandler that picks one part of
 * the parsed DbResponse for the receiver; those that set none hand the receiver the whole
 * DbResponse. Every method changes and returns the same wrapped object, so one instance stands for
 * one request. A second call on that instance replaces the operation name but keeps earlier fields
 * and any handler set before.
 */
package com.dalrivik.gson;

import java.util.List;

public class Instacut2DBRequest  {
	/**
	 * Shared target that every method writes into and returns, so it is never copied.
	 */
	JsonRequest jsonRequest;
	/**
	 * Package-private, so code outside this package cannot build one and must get it from
	 * MyRequestFactory, which supplies a request that already holds the URL and cookie.
	 */
	Instacut2DBRequest( JsonRequest jr ) {
		jsonRequest = jr;
	}
	/**
	 * No handler is set here, so the receiver gets the whole DbResponse.
	 */
	public JsonRequest compareTotalHash( final String encUserKey, final String secret ) {
		jsonRequest.getDbRequest().setMethod( "compareTotalHash" );
		return jsonRequest;
	}
	public JsonRequest create( Class<ImageUnitProxy> imageUnitProxyClass ) {
		jsonRequest.setMethod( "create" );
		return jsonRequest;
	}

	/**
	 * The comment text and the image key it belongs to travel in the same request. With no
	 * handler, the receiver gets the full DbResponse.
	 */
	public JsonRequest createComment( Object requestContext, String encImageKey, String content ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "createComment" );
		dbRequest.setEncImageKey( encImageKey );
		dbRequest.setComment( content );
		return jsonRequest;
	}
	/**
	 * The list is attached as passed in. The handler returns DbResponse.getImageUnits(), so a
	 * receiver typed for a list of image units gets that list instead of the whole response.
	 */
	public JsonRequest createPatches( Object requestContext, final List<ImageUnitProxy> imageUnits ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "createPatches" );
		dbRequest.setImageUnits( imageUnits );
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getImageUnits();
			}
		});
		return jsonRequest;
	}

	/**
	 * Packs the image unit, encoded components, thread key and share options into one request. The
	 * handler unwraps getImageUnit(), so the receiver gets a single image unit rather than a list.
	 */
	public JsonRequest createPost( Object context, ImageUnitProxy iunit,
			List<String> encComponents, String encThreadKey, ShareOptionsProxy shareOptions ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "createPost" );
		dbRequest.setImageUnit( iunit );
		dbRequest.setComponents( encComponents );
		dbRequest.setThreadKey( encThreadKey );
		dbRequest.setShareOptions(shareOptions);
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getImageUnit();
			}
		});
		return jsonRequest;
	}

	public JsonRequest deleteComment( Object requestContext, Long encCommentKey ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "deleteComment" );
		dbRequest.setCommentKey( encCommentKey );
		return jsonRequest;
	}
	/**
	 * The caller's key goes in the "my" user key field, not the plain user key field that other
	 * reads use.
	 */
	public JsonRequest dropPatchFromMyList( String encUserKey, String encImageKey ) {		
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "dropPatchFromMyList" );
		dbRequest.setEncImageKey( encImageKey );
		dbRequest.setMyEncUserKey(encUserKey);
		return jsonRequest;
	}

	/**
	 * The age bounds reuse the start and end fields that getFollowers uses for paging. For
	 * example, ageRangeStart 18 and ageRangeCeiling 30 are sent as start 18 and end 30, and the
	 * server tells the two uses apart only by the operation name.
	 */
	public JsonRequest findUsers( String encMyUserKey, String searchString, int ageRangeStart, int ageRangeCeiling ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "findUsers" );
		dbRequest.setQuery( searchString );
		dbRequest.setStart( ageRangeStart );
		dbRequest.setEnd( ageRangeCeiling );
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getUsers();
			}
		});
		return jsonRequest;
	}

	/**
	 * Both the caller's key and the target user's key are sent, and start and end bound the slice
	 * of followers. The receiver gets the user list from getUsers().
	 */
	public JsonRequest getFollowers( String encMyUserKey, String encUserKey, int start, int end ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "getFollowers" );
		dbRequest.setMyEncUserKey( encMyUserKey );
		dbRequest.setEncUserKey( encUserKey );
		dbRequest.setStart( start );
		dbRequest.setEnd( end );
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getUsers();
			}
		});
		return jsonRequest;
	}

	/**
	 * Same fields as getFollowers but without paging bounds. Start and end keep whatever values
	 * this request already held.
	 */
	public JsonRequest getFollowings( String encMyUserKey, String encUserKey ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "getFollowings" );
		dbRequest.setMyEncUserKey( encMyUserKey );
		dbRequest.setEncUserKey( encUserKey );
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getUsers();
			}
		});
		return jsonRequest;
	}

	/**
	 * Unlike the follower queries, the handler returns the single user from getUser(), not a list.
	 */
	public JsonRequest getUserProfile( String encMyUserKey, String encUserKey ) {
		jsonRequest.setMethod( "getUserProfile" );
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMyEncUserKey( encMyUserKey );
		dbRequest.setEncUserKey( encUserKey );
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getUser();
			}
		});
		return jsonRequest;
	}

	/**
	 * Sends nothing beyond the operation name and the app version written when the JsonRequest was
	 * built. The receiver gets the account info object.
	 */
	public JsonRequest readCurrentGoogleAccountInfoOrCreate() {
		jsonRequest.setMethod( "readCurrentGoogleAccountInfoOrCreate" );
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle(DbResponse dbResponse) {
				return dbResponse.getAccountInfo();
			}
		});
		return jsonRequest;
	}
	/**
	 * Start and count page through the posts. The handler passes on the JSON payload from
	 * getJson() rather than typed objects.
	 */
	public JsonRequest readJsonCensoredRecentPosts(String encUserKey, int start, int count  ) {
		jsonRequest.setMethod( "readJsonCensoredRecentPosts" );
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setStart( start );
		dbRequest.setCount( count);
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getJson();
			}
		});
		return jsonRequest;
	}
	/**
	 * The time window goes out in milliseconds exactly as given, together with the cap on results.
	 * No handler is set, so the receiver gets the whole DbResponse, unlike readJsonRecentPosts,
	 * which unwraps getJson().
	 */
	public JsonRequest readJsonPosts( Object requestContext, String encUserKey,
			long startTimeMilli, long endTimeMilli, int maxCount ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "readJsonPosts" );
		dbRequest.setEncUserKey( encUserKey );
		dbRequest.setStartTimeMilli( startTimeMilli );
		dbRequest.setEndTimeMilli( endTimeMilli );
		dbRequest.setMaxCount( maxCount );
		return jsonRequest;
	}
	public JsonRequest readJsonPostsByThreadKey( Object requestContext, String encThreadKey ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "readJsonPostsByThreadKey" );
		dbRequest.setThreadKey( encThreadKey );
		return jsonRequest;
	}
	public JsonRequest readJsonRecentPosts( Object requestContext, int start, int count ) {
		jsonRequest.setMethod( "readJsonRecentPosts" );
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setStart( start );
		dbRequest.setCount( count );
		jsonRequest.setResponseHandler(new ResponseHandler() {
			@Override
			public Object handle(DbResponse dbResponse) {
				return dbResponse.getJson();
			}
		});
		return jsonRequest;
	}
	/**
	 * Pages through one user's patches with start and count. The whole DbResponse goes to the
	 * receiver.
	 */
	public JsonRequest readPatches2( Object requestContext, final String encUserKey, int start, int count ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "readPatches2" );
		dbRequest.setEncUserKey( encUserKey );
		dbRequest.setStart(start);
		dbRequest.setCount(count);
		return jsonRequest;
	}
	/**
	 * Declared as Request<DbResponse>, which matches what fire delivers here: with no handler, the
	 * receiver gets the whole DbResponse.
	 */
	public Request<DbResponse> readPatchesByKey( Object requestContext, final String encImageKey ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "readPatchesByKey" );
		dbRequest.setEncImageKey( encImageKey );
		return jsonRequest;
	}

	/**
	 * Same time window and cap as readJsonPosts but with no user key. The handler hands over the
	 * image unit list.
	 */
	public JsonRequest readSharedPosts( Object requestContext, long startTimeMilli, long endTimeMilli, int maxCount) {		
		jsonRequest.setMethod("readSharedPosts");
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setStartTimeMilli( startTimeMilli );
		dbRequest.setEndTimeMilli( endTimeMilli );
		dbRequest.setMaxCount( maxCount );
		jsonRequest.setResponseHandler(new ResponseHandler() {
			@Override
			public Object handle(DbResponse dbResponse) {
				return dbResponse.getImageUnits();
			}
		});
		return jsonRequest;
	}
	/**
	 * Category plus start and count paging. The receiver gets the whole DbResponse.
	 */
	public JsonRequest readTopPatchesByCategory2( final String encUserKey, String category, int start, int count) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "readTopPatchesByCategory2" );
		dbRequest.setCategory( category );
		dbRequest.setStart(start);
		dbRequest.setCount(count);
		return jsonRequest;
	}
	/**
	 * The page size goes in the numToRead field, not the count field used by the other paged
	 * reads. readUncensoredTopPosts2 follows the same pattern.
	 */
	public JsonRequest readTopPosts2( Object requestContext, int start, int numToRead ) {
		jsonRequest.setMethod( "readTopPosts2" );
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setStart( start );
		dbRequest.setNumToRead( numToRead );
		jsonRequest.setResponseHandler(new ResponseHandler() {
			@Override
			public Object handle(DbResponse dbResponse) {
				return dbResponse.getJson();
			}
		});
		return jsonRequest;
	}
	public JsonRequest readUncensoredTopPosts2( Object context, int start, int numToRead ) {
		jsonRequest.setMethod( "readUncensoredTopPosts2" );
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setStart( start );
		dbRequest.setNumToRead( numToRead);
		jsonRequest.setResponseHandler(new ResponseHandler() {
			@Override
			public Object handle(DbResponse dbResponse) {
				return dbResponse.getJson();
			}
		});
		return jsonRequest;
	}

	/**
	 * The type argument is sent as the block type, next to the reporting user's key and the image
	 * key.
	 */
	public JsonRequest reportSpam(String encUserKey, String encImageKey, final int type) {
		jsonRequest.setMethod( "reportSpam" );
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setEncUserKey(encUserKey);
		dbRequest.setEncImageKey(encImageKey);
		dbRequest.setBlockType(type);
		return jsonRequest;
	}

	public JsonRequest resetStoredThumbs( Object requestContext, final String encUserKey ) {
		jsonRequest.setMethod( "resetStoredThumbs" );
		jsonRequest.getDbRequest().setEncUserKey(encUserKey);
		return jsonRequest;
	}
	/**
	 * Takes the same query, offset and total as searchPatchesByQuery, but unwraps getJson() for
	 * the receiver, while that method delivers the whole DbResponse.
	 */
	public JsonRequest searchImagesByQuery( Object requestContext, String query,
			int startOffset, int numTotal ) {
		jsonRequest.setMethod( "searchImagesByQuery" );
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setQuery(query);
		dbRequest.setStart(startOffset);
		dbRequest.setCount(numTotal);
		jsonRequest.setResponseHandler(new ResponseHandler() {
			@Override
			public Object handle(DbResponse dbResponse) {
				return dbResponse.getJson();
			}
		});
		return jsonRequest;
	}

	public JsonRequest searchPatchesByQuery( Object requestContext, String query,
			int startOffset, int numTotal ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "searchPatchesByQuery" );
		dbRequest.setQuery( query );
		dbRequest.setStart( startOffset  );
		dbRequest.setCount( numTotal );
		return jsonRequest;
	}

	/**
	 * Only the image key is attached alongside the operation name.
	 */
	public JsonRequest setProfileImage(String encUserKey, String encImageKey) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "setProfileImage" );
		dbRequest.setEncImageKey( encImageKey );
		return jsonRequest;
	}
	/**
	 * Carries the same fields as updatePatchTag; the two differ only in operation name.
	 */
	public JsonRequest updateAdminPatchTag( String encImageKey, String tag ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "updateAdminPatchTag" );
		dbRequest.setEncImageKey( encImageKey );
		dbRequest.setTag(tag);
		return jsonRequest;
	}

	public JsonRequest updateLikeCount( Object requestContext, String encImageKey, boolean like, int likeValue ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "updateLikeCount" );
		dbRequest.setEncImageKey( encImageKey );
		// like is sent as the like flag, and likeValue goes in the count field.
		dbRequest.setLike(like);
		dbRequest.setCount(likeValue);
		return jsonRequest;
	}

	/**
	 * Sends the image key and privacy level. updatePostPrivacyLevel adds the caller's key as well.
	 */
	public JsonRequest updatePatchPrivacyLevel( Object requestContext, 
			final String encImageKey, final int privacyLevel ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "updatePatchPrivacyLevel" );
		dbRequest.setEncImageKey( encImageKey );
		dbRequest.setPrivacyLevel( privacyLevel );
		return jsonRequest;
	}
	public JsonRequest updatePatchTag( String encImageKey, String tag ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "updatePatchTag" );
		dbRequest.setEncImageKey( encImageKey );
		dbRequest.setTag( tag );
		return jsonRequest;
	}

	public JsonRequest updatePostPrivacyLevel(String encMyUserKey, String encImageKey, int privacyLevel) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "updatePostPrivacyLevel" );
		dbRequest.setEncImageKey( encImageKey );
		dbRequest.setMyEncUserKey( encMyUserKey );
		dbRequest.setPrivacyLevel( privacyLevel );
		return jsonRequest;
	}
	/**
	 * The follow flag says whether to follow or unfollow the target. The receiver gets the user
	 * returned in the reply.
	 */
	public JsonRequest updateUserFollow( String encMyUserKey, String targetEncUserKey, boolean follow ) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "updateUserFollow" );
		dbRequest.setMyEncUserKey( encMyUserKey );
		dbRequest.setEncUserKey( targetEncUserKey );
		dbRequest.setFollow( follow );
		jsonRequest.setResponseHandler( new ResponseHandler() {
			@Override
			public Object handle( DbResponse dbResponse ) {
				return dbResponse.getUser();
			}
		});
		return jsonRequest;
	}
	public JsonRequest updateUserNickname(String nickname) {
		DbRequest dbRequest = jsonRequest.getDbRequest();
		dbRequest.setMethod( "updateUserNickname" );
		dbRequest.setNickname(nickname);
		return jsonRequest;
	}
	/**
	 * Declared with a raw Request type. With no handler, the receiver gets the whole DbResponse.
	 */
	public Request updateUserTag(String tag) {
		jsonRequest.setMethod( "updateUserTag" );
		jsonRequest.getDbRequest().setTag( tag );
		return jsonRequest;
	}
}
