/*
 * Shows a screen with two buttons that open the system share chooser. One button shares a text
 * message with the app link put into it; the other starts an email to a fixed recipient.
 * onActivityCreated builds a ShareListener for each button that holds the dialog title, subject,
 * body, optional recipient, MIME type and tracking event. On click the listener calls share, which
 * builds an ACTION_SEND intent and launches it through a chooser, then records the event.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.TrackingManager;

public class ShareFragment extends Fragment {

	private static final String TAG = ShareFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so the container's layout params are not applied to the
		// root view.
		return inflater.inflate(R.layout.share_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		View view = getView();
		
		// Both buttons are looked up only when activity and view exist; if the layout lacks either
		// id, findViewById returns null and the setOnClickListener calls below throw.
		if(activity != null && view != null) {		
			View shareButton = view.findViewById(R.id.share_fragment_button_share);
			View contactButton = view.findViewById(R.id.share_fragment_button_contact);
			
			// Texto del dialogo
			String dialogText = "Compartir";
			
			// Email
			String shareSubject = getString(R.string.share_fragment_message_subject);
			String shareText = getString(R.string.share_fragment_message_text);
			String linkText = ContentManager.INSTANCE.getAppLink();
			// Every "XXX" in the message resource is replaced by the app link; a message without
			// that marker is sent unchanged.
			shareText = shareText.replace("XXX", linkText);
			String contactSubject = getString(R.string.share_fragment_contact_subject);
			String contactEmail = "contact@racing.example";
			
			// A null recipient means share adds no EXTRA_EMAIL, and text/plain lets any
			// text-receiving app appear in the chooser.
			shareButton.setOnClickListener(new ShareListener(dialogText, shareSubject, shareText, null, "text/plain", TrackingManager.EventShareContact.share));
			// The contact email has an empty body, and message/rfc822 narrows the chooser toward
			// mail clients.
			contactButton.setOnClickListener(new ShareListener(dialogText, contactSubject, "", contactEmail, "message/rfc822", TrackingManager.EventShareContact.contact));
			
			// The screen view is recorded only on the path where both buttons were wired.
			TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.share);
		}
	}
	
	/**
	 * Comparte un objeto
	 * 
	 * @param context Objeto context
	 * @param tituloDialog Título del diálogo
	 * @param subject Asunto
	 * @param extraTxt Texto a compartir
	 * @param email Destinatario del email, o null
	 * @param MIMEType Tipo MIME
	 * @param pathObjectToShare Path del objeto a compartir
	 * @param isFileShare Si es compartir fichero
	 * @param startActivityForResult true para startActivityForResult, false de otra forma
	 * @param requestCode Código que se recibe
	 */
	public void share(Activity context, String tituloDialog, String subject, String extraTxt, String email, String MIMEType, String pathObjectToShare, boolean isFileShare, boolean startActivityForResult, int requestCode)
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		
		// Si se quiere compartir un fichero
		if(isFileShare && pathObjectToShare != null)
		{
			// The stream extra is added only when both isFileShare is true and a path is given;
			// the path is parsed as a URI without any check.
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathObjectToShare));
		}
		
		// Extras
		if(extraTxt == null)
		{
			// Null text and subject become empty strings, so both extras are always present on the
			// intent.
			extraTxt = "";
		}
		if(subject == null)
		{
			subject = "";
		}
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, extraTxt);
		// EXTRA_EMAIL takes an array of addresses, hence the one-element array.
		if(email != null)
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{ email });
		i.setType(MIMEType);

		// Se lanza la actividad
		if(startActivityForResult)
		{
			// requestCode is used only on this branch; the result goes to the activity passed in,
			// not to this fragment.
			context.startActivityForResult(Intent.createChooser(i, tituloDialog), requestCode);
		}
		else
		{
			context.startActivity(Intent.createChooser(i, tituloDialog));
		}
	}
	
	/**
	 * Holds one button's share settings, fixed at construction, and forwards them to share on each
	 * click.
	 */
	public class ShareListener implements View.OnClickListener {

		private String dialogTitle;
		private String subject;
		private String text;
		private String email;
		private String mimeType;
		private TrackingManager.IF1Event f1Event;    
		
		public ShareListener (String dialogTitle, String subject, String text, String email, String mimeType, TrackingManager.IF1Event f1Event) {
        	this.dialogTitle = dialogTitle;
        	this.subject = subject;
        	this.text = text;
        	this.email = email;
        	this.mimeType = mimeType;
        	this.f1Event = f1Event;
        }
        
        @Override
        public void onClick (View view) {
        	// The activity is read at click time, so a click after the fragment is detached does
        	// nothing.
        	Activity activity = getActivity();
        	
        	if(activity != null) {
        		// No file and no result are requested, so the -1 request code is never used.
        		share(activity, dialogTitle, subject, text, email, mimeType, null, false, false, -1);
        		// The event is tracked once the chooser is launched, whether or not the user then
        		// picks an app.
        		TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, f1Event);
        	}	
        }
    }
}
