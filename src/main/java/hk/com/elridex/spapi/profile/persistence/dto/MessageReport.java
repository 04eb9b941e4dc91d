/*
 * Records a state change for one message: its id, a creation time, and whether it arrived or was
 * read. It is Serializable, and Gson reads and writes the state under the JSON key messageState.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageReport implements Serializable {

  private String messageId;
  private long createdTime;
  @SerializedName("messageState")
  private MessageStateEnum messageState;


  public long getCreatedTime() {
    return createdTime;
  }

  public String getMessageId() {
    return messageId;
  }

  public MessageStateEnum getMessageState() {
    return messageState;
  }

  public void setCreatedTime(long createdTime) {
    this.createdTime = createdTime;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public void setMessageState(MessageStateEnum messageState) {
    this.messageState = messageState;
  }
}
