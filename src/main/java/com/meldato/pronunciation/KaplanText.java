/*
 * Holds three static HTML fragments that KaplanPage wraps in a page and loads into its three web
 * views. getText1 feeds the first view, getText11 the second and getText2 the third. The methods
 * keep no state and return fixed strings, so they can be called in any order and any number of
 * times.
 */
package com.meldato.pronunciation;

public class KaplanText {

	/**
	 * Shown in the second view, which loads it with loadDataWithBaseURL and keeps the default
	 * client.
	 */
	public static String getText11() { 
		
		// The percent sign is written as an entity; WebView.loadData would take a raw '%' as the
		// start of a URL escape.
		return "<blockquote style=\"font-size: medium;\"><div align=\"justify\"><strong><h4>How can studying abroad help me perfect my English pronunciation?</h4></strong>Studying abroad can improve your English pronunciation by enabling you to communicate with native speakers on a daily basis.<br />" +
						  "<br />More than three-quarters (77&#37;) of ESL teachers agree " +
						  "that the best environment for students to learn English is by having classes in an " +
						  "English-speaking country.<br />" +
						  "<br />Discover how Northwind Language Colleges can help you achieve perfect pronunciation." +
					"</div></blockquote>";
	}
	
	
	public static String getText1() { 
		
		// The feedback anchor's href is a bare word rather than a web address. What happens when
		// it is tapped depends on the custom client KaplanPage sets on the view that shows this
		// text.
		return "<blockquote style=\"font-size: medium;\"><div align=\"justify\"><strong><h4>About Northwind</h4></strong>Thanks for using Northwind's 'How To Speak English' App, part of our NW+ Move App family. We hope you are enjoying and improving your pronunciation. <a style=\"text-decoration:none\" href=\"emailcomposer\"><span style=\"color:#00b8e0;\">Please provide us with feedback.</span></a><br />" +
						  "<br />If you want to take your English language skills to a new level, you should consider " +
						  "living in an English speaking country.<br />" +
						  "<br /></div></blockquote>";
	}
	
	 public static String getText2() {
		 
		 // Loaded into the third view with plain loadData rather than with a base URL, so its
		 // characters pass through the data-URL handling that the second fragment's entity note
		 // describes.
		 return "<blockquote style=\"font-size: medium;\"><div align=\"justify\" ><strong><h4>Who is Northwind Language Colleges?</h4></strong></div><div align=\"justify\" >With 45+ accredited schools across 8 English-speaking countries, Northwind Language Colleges offers world-class English language education and the experience of a lifetime.</span></div><div align=\"justify\" >&nbsp;</span></div><div align=\"justify\" >We offer a range of courses for young and adult students, and have done so for more than 40 years. Last year, more than 70,000 students travelled and studied with us, and 9 of 10 would recommend us to friends and family.</span></div></div></span></blockquote>";
	}
}
