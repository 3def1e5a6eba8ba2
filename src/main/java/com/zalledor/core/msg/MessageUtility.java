/*
 * Client-side calls to the notification servlet: each request method builds a request string from
 * a numbered request kind plus named parameters, opens a connection through connect, and then
 * reads a binary reply. Each reply is checked twice: first the HTTP status, then an int status the
 * server writes at the start of the body, and the rest of the body is parsed according to that
 * int. A failed connection yields a null connection, so the following getResponseCode call throws
 * and the method's catch block logs it. Every request method hands its connection and stream to
 * close in a finally block, and returns a fallback (nothing, -1, null, false or an empty vector)
 * when any step fails.
 */
package com.zalledor.core.msg;

import android.util.Log;

import com.zalledor.core.connector.SG;
import com.zalledor.core.msg.items.AdMessage;
import com.zalledor.core.msg.items.Conversation;
import com.zalledor.core.msg.items.ConversationMessage;
import com.zalledor.core.msg.items.GiftMessage;
import com.zalledor.core.msg.items.NotificationItem;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.HTTPUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Vector;

public class MessageUtility
{
    private static final String TAG = "MessageUtility";
	/**
	 * Servlet path passed to connect by every request method here.
	 */
	static final String servlet = "/notification";
	
	/**
	 * Sends a message of system type 101 with text "NOP" from the current user to that same user;
	 * every outcome just returns, and only exceptions are logged.
	 */
	protected static final void writeNOPmessage()
	{

		// Copies the StringBuffer returned by addRequest into a fresh buffer before the parameters
		// are appended.
		StringBuffer _req = new StringBuffer();
		_req.append(HTTPUtils.addRequest(6));
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("recipientid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("notsysmsgtype", 101));
		_req.append(HTTPUtils.addParam("messagetext", "NOP"));
		
		
		DataInputStream dis = null;
		HttpURLConnection hc = null;
		
		try
		{		
			int response = -1;
			hc = connect(servlet, _req);
			
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
				
					dis = new DataInputStream(hc.getInputStream());
					// The body starts with a server status int, separate from the HTTP code; no
					// other body data is read here.
					response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
							return;
						
						default:
						case HttpURLConnection.HTTP_BAD_METHOD:
							return;
					}
				
				default:
					return;
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "writeNOPmessage()", e);
		}
		catch(NullPointerException npe)
		{
			// Reached when connect returned null, since hc.getResponseCode() is then called on
			// null.
			Log.e(TAG,"writeNOPmessage()", npe);
		}
		finally
		{
			// Runs on every path, including the early returns inside the switch.
			close(hc,dis);
		}
	}

	/**
	 * Sends a friend request (system type 21) carrying the user's text to _receipientID and
	 * returns the server's body status, or -1 when the HTTP status is not 200 or an exception
	 * occurs; e.g. HTTP 200 with body int 405 returns 405, while HTTP 500 returns -1.
	 */
	public static final int writeFriendRequestMessage( int _receipientID, String _msg)
	{

		StringBuffer _req = HTTPUtils.addRequest(6);
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("notsysmsgtype", 21));
		_req.append(HTTPUtils.addParam("recipientid", _receipientID));
		// The free text goes through addParamEn, while the fixed values use addParam.
		_req.append(HTTPUtils.addParamEn("messagetext", _msg));
		
		DataInputStream dis = null;
		HttpURLConnection hc = null;
		
		int response = -1;
		
		try
		{						
			hc = connect(servlet, _req);
			
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
				
					dis = new DataInputStream(hc.getInputStream());
					// This int is the return value; the nested switch below does not change it.
					response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
						break;
						
						default:
						case HttpURLConnection.HTTP_BAD_METHOD:
						break;
					}
				
				break;
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "writeFriendRequestMessage", e);
		}
		catch(NullPointerException npe)
		{
			Log.e(TAG, "writeFriendRequestMessage", npe);
		}
		finally
		{
			close(hc,dis);
		}
		
		return response;
	}
	
	/**
	 * Same exchange as writeFriendRequestMessage with system type 22 and a single space as message
	 * text; returns the body status or -1.
	 */
	protected static final int writeFriendAllowMessage( int _receipientID)
	{

		StringBuffer _req = HTTPUtils.addRequest(6);
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("notsysmsgtype", 22));
		_req.append(HTTPUtils.addParam("recipientid", _receipientID));
		_req.append(HTTPUtils.addParam("messagetext", " "));
		
		DataInputStream dis = null;
		HttpURLConnection hc = null;
		
		int response = -1;
		
		try
		{						
			hc = connect(servlet, _req);
			
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
				
					dis = new DataInputStream(hc.getInputStream());
					response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
						break;
						
						default:
						case HttpURLConnection.HTTP_BAD_METHOD:
						break;
					}
				
				break;
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "writeFriendAllowMessage", e);
		}
		catch(NullPointerException npe)
		{
			Log.e(TAG, "writeFriendAllowMessage", npe);
		}
		finally
		{
			close(hc,dis);
		}
		
		return response;
	}
	
	/**
	 * Same exchange as writeFriendRequestMessage with system type 23 and a single space as message
	 * text; returns the body status or -1.
	 */
	protected static final int writeFriendIgnoreMessage( int _receipientID, String _reason)
	{

		StringBuffer _req = HTTPUtils.addRequest(6);
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("notsysmsgtype", 23));
		_req.append(HTTPUtils.addParam("recipientid", _receipientID));
		_req.append(HTTPUtils.addParam("messagetext", " "));
		
		DataInputStream dis = null;
		HttpURLConnection hc = null;
		
		int response = -1;
		
		try
		{						
			hc = connect(servlet, _req);
			
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
				
					dis = new DataInputStream(hc.getInputStream());
					response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
						break;
						
						default:
						case HttpURLConnection.HTTP_BAD_METHOD:
						break;
					}
				
				break;
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "writeFriendIgnoreMessage", e);
		}
		catch(NullPointerException npe)
		{
			Log.e(TAG, "writeFriendIgnoreMessage", npe);
		}
		finally
		{
			close(hc,dis);
		}
		
		return response;
	}
	
	/**
	 * Starts a conversation with the given recipient (request kind 1) and returns a locally built
	 * Conversation whose only message is the outgoing text, or null on any failure or non-200
	 * status.
	 */
	protected static final Conversation newConversation(final int _userid, final String _username, final int _communityid, final String _message) 
	{	    
	    Log.v(TAG, "newConversation message:" + _message);

		StringBuffer _req = HTTPUtils.addRequest(1);
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("recipientid", _userid));
		_req.append(HTTPUtils.addParamEn("recipientname",_username));
		_req.append(HTTPUtils.addParam("recipientcommunityid",_communityid));
		_req.append(HTTPUtils.addParamEn("messagetext",_message));
		
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		Conversation result = null;
		
		try
		{
			hc = connect(servlet, _req);
						
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
					
					dis = new DataInputStream(hc.getInputStream());
				
					int response = dis.readInt();
					
					long id;
					long messageid;
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:

							result = null;
							// A 200 body carries two longs in this order: the new conversation id,
							// then the id of the sent message.
							id = dis.readLong();
							messageid = dis.readLong();

							// The Conversation is built from the caller's arguments plus the two
							// server ids, not from further reply data.
							result = Conversation.extractNewConversation(id, _userid, _username, _communityid,ConversationMessage.createOutgoingMsgReplacement(messageid, _message));
							result.setUnreadCount(0);

		                    Log.v(TAG, "ConversationID : " + id);
		                    Log.v(TAG, "MessageID      : " + messageid);
						    							
						break;
						
						case HttpURLConnection.HTTP_BAD_METHOD:
							
							result = null;

							// A 405 body carries a UTF reason string, which is only logged.
							String reason = dis.readUTF();
							
		                    Log.v(TAG, "Error: " + reason);
						    
						break;

						default:
						break;
					}
				
				break;
				
				default:
					
							result = null;
				
				break;
			}
		}
		catch (IOException e)
		{
		    Log.e(TAG, "newConversation", e);
		}
		catch(NullPointerException npe)
		{
		    Log.e(TAG, "newConversation", npe);
		}
		finally
		{
			close(hc,dis);
		}
		
		return result;
	}
	
	
	
	/**
	 * Posts a reply into an existing conversation (request kind 3, nottype always 11) and returns
	 * the outgoing message built from the new message id the server sends back, or null on
	 * failure.
	 */
	protected static final ConversationMessage answerConversation(final long _conversationid, final boolean _isgroupconversation, final String _message) 
	{
	    
        Log.v(TAG, "answerConversation");
		
		StringBuffer _req = HTTPUtils.addRequest(3);
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("conversationid", _conversationid));
		_req.append(HTTPUtils.addParam("nottype", 11));
		_req.append(HTTPUtils.addParamEn("messagetext",_message));
		
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		ConversationMessage msg = null;
		
		try
		{
			hc = connect(servlet, _req);
						
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
					
					dis = new DataInputStream(hc.getInputStream());
					int response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
		                    Log.v(TAG, "answerConversation: OK " + response);
														
							// The 200 body holds one long, the id given to the sent message.
							msg = ConversationMessage.createOutgoingMsgReplacement(dis.readLong(), _message);

						break;
						
						case HttpURLConnection.HTTP_BAD_METHOD:
							
							String reason = dis.readUTF();
							
		                    Log.w(TAG, "AnswerConversation fail: "+ reason);
		                    Log.w(TAG, "AnswerConversation fail");

						break;

						default:
		                    Log.w(TAG, "AnswerConversation fail");
						break;
					}
				
				break;
			}
		}
		catch (IOException e)
		{
		    Log.e(TAG, "answerConversation", e);
		}
		catch(NullPointerException npe)
		{
		    Log.e(TAG, "answerConversation", npe);
		}
		finally
		{
			close(hc,dis);
		}
		
		return msg;
	}
	
	/**
	 * Fetches messages of a conversation after _lastmessageid (request kind 4) and returns them in
	 * a vector that is never null; it is empty on failure and may hold the messages read before an
	 * exception.
	 */
	protected static final Vector<ConversationMessage> requestConversation(final long _conversationid, final boolean _isgroupconversation, final int _lastmessageid) 
	{
	    
        Log.v(TAG, "requestConversation");	
		
		Vector<ConversationMessage> result = new Vector<ConversationMessage>();
		
		StringBuffer _req = HTTPUtils.addRequest(4);
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("conversationid", _conversationid));
		// nottype is 12 when _isgroupconversation is true, else 11; the reply names its kind with
		// an int checked against the same two values.
		_req.append(HTTPUtils.addParam("nottype", ((_isgroupconversation)? 12 : 11)));
		_req.append(HTTPUtils.addParam("messagecount", 1));
		_req.append(HTTPUtils.addParam("lastmessageid", _lastmessageid));
	
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		
		try
		{
			hc = connect(servlet, _req);
						
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
					
					dis = new DataInputStream(hc.getInputStream());
					int response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
		                    Log.v(TAG, "requestConversation OK " + response);
														
							/** What answer did we receive? */
							int convtype = dis.readInt();
							
							// Any other kind reads nothing further and leaves the result empty.
							switch(convtype)
							{
								case 11:
								{
									ConversationMessage msg;
									/** skip conversation id and overall message count. */
									dis.readLong();
									dis.readInt();
									// Then the number of messages that follow; each is parsed by
									// ConversationMessage.extract, which must consume exactly one
									// message record for the next iteration to start in the right
									// place.
									int msgcnt = dis.readInt();
									
									Log.d(TAG, "requestConversation reading "+msgcnt+" messages.");
									
									for(int i=0;i<msgcnt;i++)
									{
										msg = ConversationMessage.extract(dis);
										result.addElement(msg);
									}
								}
								break;

								case 12:
								{
									long id;
									int msgcnt;
									long tmpid;
									long time;
									String test;
									boolean isread;	
										
									/** read conversation id. */
									id = dis.readLong();
									/** read overall message count. */
									msgcnt = dis.readInt();
									/** read actually received message count. */
									int msgcntreq = dis.readInt();
										
									for(int i=0;i<msgcntreq;i++)
									{
										// Each group record is a long message id, an int sender
										// id, a long time, a UTF text and a boolean read flag,
										// read in that order; the values are logged.
										tmpid = dis.readLong();
										int senderid = dis.readInt();
										time = dis.readLong();											
									    test = dis.readUTF();
									    isread = dis.readBoolean();											
										
                                        Log.v(TAG, "GROUP: id:      " + id);
                                        Log.v(TAG, "GROUP: msgcnt:  " + msgcnt);
                                        Log.v(TAG, "GROUP: msgid:   " + tmpid);
                                        Log.v(TAG, "GROUP: senderid:" + senderid);
                                        Log.v(TAG, "GROUP: time:    " + time);
                                        Log.v(TAG, "GROUP: test:    " + test);
                                        Log.v(TAG, "GROUP: isread:  " + isread);
									}
								}
								break;
							}

						break;
						
						case HttpURLConnection.HTTP_BAD_METHOD:
							
							String reason = dis.readUTF();
							
		                    Log.v(TAG, "requestConversation fail: "+ reason);

						break;

						default:
						break;
					}
								
				break;
			}
		}
		catch (IOException e)
		{
		    Log.e(TAG, "requestConversation", e);
		}
		catch(NullPointerException npe)
		{
		    Log.e(TAG, "requestConversation", npe);
		}
		finally
		{
			close(hc,dis);
		}
		
        Log.v(TAG, "requestConversation "+result);	
		
		return result;
	}
	
	/**
	 * Loads the content of _adMsg from the server (request kind 11) by passing the reply stream to
	 * its extractAdMessage, and returns true only when that completes without error.
	 */
	protected static final boolean requestAdMessage(AdMessage _adMsg) 
	{		
        Log.v(TAG, "requestConversation");	
		
		boolean result = false;
		
		StringBuffer _req = HTTPUtils.addRequest(11);
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("admsgid", _adMsg.getAdMsgId()));
	
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		
		try
		{
			hc = connect(servlet, _req);
						
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
					
					dis = new DataInputStream(hc.getInputStream());
					int response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
		                    Log.v(TAG, "requestAdMessage: OK " + response);
						    
						    // Fills the caller's object in place; an exception thrown here skips
						    // result = true, so the method returns false.
						    _adMsg.extractAdMessage(dis);
						    						    						    
						    result = true;
														
						break;
						
						case HttpURLConnection.HTTP_BAD_METHOD:
							
							String reason = dis.readUTF();
							
		                    Log.v(TAG, "requestConversation fail: "+ reason);

						break;

						default:
						break;
					}
								
				break;
			}
		}
		catch (Exception e)
		{
		    // Catches every exception, including the NullPointerException from a null connection.
		    Log.e(TAG, "requestAdMessage", e);
		}
		finally
		{
			close(hc,dis);
		}
		return result;
	}
	
	
	/**
	 * Sends request kind 12 for the gift message _giftmsgID and returns 200 on success, the
	 * server's body status for any other body, or -1 when the HTTP status is not 200 or an
	 * exception occurs; the body beyond the status int is not read.
	 */
	protected static int requestGiftMessage(int _userid, long _giftmsgID)
	{
        Log.v(TAG, "readGiftMessage " + _giftmsgID);
	    
	    
		StringBuffer _req = new StringBuffer();
		_req.append(HTTPUtils.addRequest(12));
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("giftmessageid", _giftmsgID));

		HttpURLConnection hc = null;
		DataInputStream dis = null;
		int res = -1;
		
		try
		{
			hc = connect(servlet, _req);
						
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
					
					dis = new DataInputStream(hc.getInputStream());
					int response = dis.readInt();
					
					switch(response)
					{
						case HttpURLConnection.HTTP_OK:
							
							res = HttpURLConnection.HTTP_OK;
							
						break;						
						
						default:
							
						    res = response;

						break;
					}
								
				break;
			}
		}
		catch (Exception e)
		{
		    Log.e(TAG, "readGiftMessage", e);
		}
		finally
		{
			close(hc,dis);
		}
		return res;
	
	}
	
	
	/**
	 * Requests the notification history with historycount set to _count (request kind 7) and
	 * returns the decoded items in reply order; the vector is never null.
	 */
	protected static final Vector<NotificationItem> requestHistory(int _count)
	{
        Log.v(TAG, "requestHistory");
				
		StringBuffer _req = new StringBuffer();		
		_req.append(HTTPUtils.addRequest(7));
		_req.append(HTTPUtils.addParam("userid", SG.getInstance().getUserID()));
		_req.append(HTTPUtils.addParam("historycount", _count));
		
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		
		Vector<NotificationItem> result = new Vector<NotificationItem>();
		
		try
		{
			hc = connect(servlet, _req);
			
			switch(hc.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
				
					dis = new DataInputStream(hc.getInputStream());
					int response = dis.readInt();
					
					switch(response)
					{
						case (HttpURLConnection.HTTP_OK):
						
							// The item count is followed by that many records, each led by an int
							// type: 11 is read as a Conversation, 14 as an AdMessage, 15 as a
							// GiftMessage, each parsed from the shared stream.
							int historycount = dis.readInt();
							
							for(int i=0;i<historycount;i++)
							{
								int type = dis.readInt();

								
								// E.g. a count of 2 with types 11 then 15 yields a vector holding
								// a Conversation followed by a GiftMessage.
								switch(type)
								{
									case 11:
									{										
										Conversation tmp = null;
										
										tmp = Conversation.extractConversation(dis);
										
										result.addElement(tmp);


									}
									break;
									
									case 14:
										AdMessage tmpAdMsg = new AdMessage(dis);
										result.addElement(tmpAdMsg);
									break;
									
									
									case 15:
										GiftMessage gm;
										gm = new GiftMessage(dis);
										result.add(gm);
									break;
								}
							}
						
						// The 200 case falls through to here, and the break ends the switch with
						// the parsed items kept.
						default:
						case HttpURLConnection.HTTP_BAD_METHOD:
							break;
					}
				
					break;
					
				
			}
		}
		catch(Exception e)
		{
			// On any exception the items parsed so far are returned; the finally block still
			// closes the connection.
			return result;
		}
		finally
		{
			close(hc,dis);
		}
		
		return result;
	}
	
	/**
	 * Opens the servlet connection for _url with the request string; although IOException is
	 * declared, every exception is caught, logged as a warning, and null is returned, so callers
	 * must expect null.
	 */
	protected static final HttpURLConnection connect(String _url, StringBuffer _req) throws IOException 
	{
		HttpURLConnection conn = null;
		try 
		{
			conn = ConnectionUtility.getServletConnection(_url, _req.toString());

		}
		catch (Exception e)
		{
            Log.w(TAG, "connect error", e);
		}
		
		return conn;
	}
	
	/**
	 * Releases resources in order, stream first, then the connection; either argument may be null,
	 * and failures while closing are ignored so both steps always run.
	 */
	protected final static void close(HttpURLConnection hc, DataInputStream dis)
	{
		if(dis != null)
		{
			try
			{
				dis.close();
			}
			catch(Exception e)
			{
			}
		}
		
		if(hc != null)
		{
			try
			{
				hc.disconnect();
			}
			catch(Exception e)
			{
			}
		}
	}
	
}
