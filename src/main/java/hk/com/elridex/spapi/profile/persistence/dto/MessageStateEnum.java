/*
 * Lists the two states a message report can record: arrived and read.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

import java.io.Serializable;

public enum MessageStateEnum implements Serializable {
  ARRIVED, READ;

}
