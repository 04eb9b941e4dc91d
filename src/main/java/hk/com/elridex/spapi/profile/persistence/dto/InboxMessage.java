/*
 * Carries one inbox message between Android components by implementing Parcelable: writeToParcel
 * flattens the fields and CREATOR rebuilds them through the Parcel constructor. The other members
 * are plain getters and setters, and only the read flag is guarded by synchronization.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class InboxMessage implements Parcelable {

  /**
   * Required by the Parcelable contract; the framework calls it to unmarshal single messages and
   * to size arrays of them.
   */
  public static final  Creator<InboxMessage> CREATOR = new Creator<InboxMessage>() {
    @Override
    public InboxMessage createFromParcel(Parcel in) {
      return new InboxMessage(in);
    }

    @Override
    public InboxMessage[] newArray(int size) {
      return new InboxMessage[size];
    }
  };
  private String messageId;
  private String systemId;
  private String userId;
  private String subject;
  private String content;
  private String extraData;
  private int category;
  private String tags;
  private long createdDate;
  private long localCreatedDate;
  private boolean read;
  private String imageUrl;
  private String contentUrl;


  /**
   * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
   * reordering a field in one method but not the other misaligns every later read.
   */
  protected InboxMessage(Parcel in) {
    messageId = in.readString();
    systemId = in.readString();
    userId = in.readString();
    subject = in.readString();
    content = in.readString();
    extraData = in.readString();
    category = in.readInt();
    tags = in.readString();
    createdDate = in.readLong();
    localCreatedDate = in.readLong();
    // The boolean travels as a byte, 1 for true and 0 for false, matching the write in
    // writeToParcel.
    read = in.readByte() != 0;
    imageUrl = in.readString();
    contentUrl = in.readString();
  }
  /**
   * Leaves every field at its default: null strings, zero category and dates, and unread.
   */
  public InboxMessage() {
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }
  public int getCategory() {
    return category;
  }
  public String getContent() {
    return content;
  }
  public String getContentUrl() {
    return contentUrl;
  }
  public long getCreatedDate() {
    return createdDate;
  }
  public String getExtraData() {
    return extraData;
  }
  public String getImageUrl() {
    return imageUrl;
  }
  public long getLocalCreatedDate() {
    return localCreatedDate;
  }
  public String getMessageId() {
    return messageId;
  }
  public String getSubject() {
    return subject;
  }
  public String getSystemId() {
    return systemId;
  }
  public String getTags() {
    return tags;
  }
  public String getUserId() {
    return userId;
  }
  /**
   * Reads and writes of the flag are synchronized on the instance, so a change made on one thread
   * is seen by the next isRead on another.
   */
  public synchronized boolean isRead() {
    return read;
  }
  public void setCategory(int category) {
    this.category = category;
  }
  public void setContent(String content) {
    this.content = content;
  }
  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }
  public void setCreatedDate(long createdDate) {
    this.createdDate = createdDate;
  }
  public void setExtraData(String extraData) {
    this.extraData = extraData;
  }
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }
  public void setLocalCreatedDate(long localCreatedDate) {
    this.localCreatedDate = localCreatedDate;
  }
  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }
  public synchronized void setRead(boolean read) {
    this.read = read;
  }
  public void setSubject(String subject) {
    this.subject = subject;
  }
  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }
  public void setTags(String tags) {
    this.tags = tags;
  }
  public void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * The order of these writes defines the parcel layout that the Parcel constructor expects.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(messageId);
    dest.writeString(systemId);
    dest.writeString(userId);
    dest.writeString(subject);
    dest.writeString(content);
    dest.writeString(extraData);
    dest.writeInt(category);
    dest.writeString(tags);
    dest.writeLong(createdDate);
    dest.writeLong(localCreatedDate);
    dest.writeByte((byte) (read ? 1 : 0));
    dest.writeString(imageUrl);
    dest.writeString(contentUrl);
  }
}
