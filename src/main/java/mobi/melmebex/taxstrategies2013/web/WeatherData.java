/*
 * Fetches a weather RSS feed over HTTP and collects the text of its title, description and
 * content:encoded elements into three vectors exposed through one Hashtable. getWeather builds the
 * URL from the configured feed address and weather code, hands the response stream to
 * parseWeatherXml and returns the table only if parsing succeeded. The vectors live on the
 * instance and are not cleared, so each call on the same object appends to what earlier calls
 * collected.
 */
package mobi.melmebex.taxstrategies2013.web;

import android.content.Context;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WeatherData {

	Context mContext;
	String response;
	Vector vecWeatherData;
	Vector vecTitle;
	Vector vecDescription;
	Hashtable hashWeatherDetails;
	
	
	public WeatherData(Context c){
		mContext= c;
		vecWeatherData=new Vector();
		vecTitle=new Vector();
		vecDescription=new Vector();
		hashWeatherDetails=new Hashtable();	
	}

	/**
	 * Returns null on any network or parse failure. The stream is closed and the connection
	 * manager shut down in finally, so each call creates and discards its own client.
	 */
	public Hashtable getWeather() {
		try {

			 int TIMEOUT_MILLISEC = 10000; // = 10 seconds
			 HttpParams httpParams = new BasicHttpParams();
			 HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
			 HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
			 HttpClient client = new DefaultHttpClient(httpParams);

			HttpGet request = new HttpGet(ConstantData.rss_weather+ConstantData.weatherCode);
			InputStream is = null;
			try {
				HttpResponse response = client.execute(request);

				is = response.getEntity().getContent();
				if(parseWeatherXml(is)){
					return hashWeatherDetails;
				}
			}catch(Exception e){ e.printStackTrace();}
			finally {
				if(is!=null){
					try { is.close(); } catch(Exception e){ e.printStackTrace(); }
				}
				client.getConnectionManager().shutdown();
			}
		}catch(Exception e){
			System.out.println(e.toString());
		}
		return null;
	}
	
	private boolean parseWeatherXml(InputStream isXml){

		try{

			DocumentBuilderFactory docBuilderFactory	=	DocumentBuilderFactory.newInstance();
			try {
				// With this feature on, a feed containing a DOCTYPE declaration fails to parse and
				// parseWeatherXml returns false.
				docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Feature not supported by this parser; continue with its defaults
			}
			DocumentBuilder		docBuilder	=	docBuilderFactory.newDocumentBuilder();

			docBuilder.isValidating();

			Document				doc		=	docBuilder.parse(isXml);

			doc.getDocumentElement().normalize();

			// The "*" wildcard lists every element in document order, so title elements at any
			// depth land in the same vector in the order they appear.
			NodeList	docNodes	=	doc.getElementsByTagName("*");		

			String nodeValue=new String();
			String nodeName=new String();

			for(int s=0; s < docNodes.getLength(); s++)
			{
				// Each element contributes only the value of its first child node, e.g.
				// <title>Sunny</title> adds "Sunny".
				Node docNode	=       docNodes.item(s).getChildNodes().item(0);
				// Elements without content have no first child to read
				if(docNode==null)
					continue;
				nodeName		=		docNodes.item(s).getNodeName();
				nodeValue		=		docNode.getNodeValue();
				if(nodeValue==null&&nodeName==null)
					continue;
				// Names are compared ignoring case and as written with their prefix, so
				// "content:encoded" must appear with that prefix; all other elements are skipped.
				if(nodeName.equalsIgnoreCase("title")){
					vecTitle.addElement(nodeValue);
				}
				else if(nodeName.equalsIgnoreCase("description")){
					vecDescription.addElement(nodeValue);
				}
				else if(nodeName.equalsIgnoreCase("content:encoded"))
					vecWeatherData.addElement(nodeValue);;
			}
			// All three vectors are stored even when some stay empty, so a feed without
			// content:encoded elements still returns true with an empty "weatherData".
			hashWeatherDetails.put("title", vecTitle);
			hashWeatherDetails.put("description", vecDescription);
			hashWeatherDetails.put("weatherData", vecWeatherData);
		}catch(Exception e){
			System.out.println("couldn't parse");
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
}
