/*
 * Base reply extended with the "data" object parsed as a Quote.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuoteResponse  extends ApiResponse {
	@Expose
	@SerializedName("data")
	private Quote quote;

	public Quote getQuote() {
		return quote;
	}
	
	
}
