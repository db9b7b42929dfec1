/*
 * Holds a list of Comment objects, stored through an ArrayList-only setter and returned as a List;
 * it is null until set.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.Comment;
import java.util.ArrayList;
import java.util.List;

public class SessionCommentsData {

	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}
}
