/*
 * Manages a two-server failover setup whose settings live in the HAConfig table and in
 * configuration files reached through network paths to the primary and secondary servers.
 * haSetupProcess is the main path. It reads a request JSON and checks each field, then records an
 * admin audit entry through addHistory while the table still holds the old values. After that it
 * writes the changed values to the table and to property files, copies files to the secondary with
 * robocopy, and mails the configured addresses. getHAConfigValue serves table reads from one
 * cached copy of the whole HAConfig table, while getHAConfAsJSON and getHistoryForModule turn
 * stored settings and audit rows into JSON. Each method that builds messages first reassigns the
 * static resource bundle for the current user.
 */
package com.zoho.servicedesk.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.notification.util.NotificationFactory;
import com.adventnet.servicedesk.util.CacheUtil;
import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.SDResourceBundle;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.adventnet.taskengine.util.PersistenceUtil;
import com.manageengine.mdh.MDHSettings;
import com.manageengine.mdh.MDHThreadLocal;
import com.manageengine.sdpod.v3api.FieldDiff;
import com.manageengine.servicedesk.v3api.utils.AdminAuditHistoryUtil;
import com.zoho.framework.utils.crypto.CryptoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.PropertiesConfigurationLayout;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no per-instance fields; the only mutable state is static, so the shared instance and any
 * other instance behave alike.
 */
public class SDPHAUtil{
	private static final Logger LOG = Logger.getLogger(SDPHAUtil.class.getName());
	/**
	 * Reassigned from the current user's id by sendEMailNotification, addHistory and
	 * haSetupProcess before they read message keys; being static, it is shared by every caller and
	 * holds whichever bundle was set last.
	 */
	private static SDResourceBundle bnd;
	
	private static SDPHAUtil sdphaUtil = null;
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static SDPHAUtil getInstance() throws Exception {
		if (sdphaUtil == null) {
			sdphaUtil = new SDPHAUtil();
		}
		return sdphaUtil;
	}
	
	/**
	 * Returns HA settings as JSON for the given action. On a cache miss the object is built from
	 * getHAConfigValue and then cached in the "HA" region under the action text. Every action gets
	 * the two server IPs. "getHAConfig" adds NICs, virtual IP, subnets, mail list, mode and alias,
	 * and "getHAConfigrepl" adds the two usernames. Any other action caches and returns the IPs
	 * alone. No action puts a stored password in the result.
	 */
	public JSONObject getHAConfAsJSON(String action) throws Exception {
		JSONObject haConf = (JSONObject) CacheUtil.getFromCache("HA", action);
		LOG.log(Level.FINE , "cached data for " + action );
		if (haConf == null) {
			LOG.log(Level.INFO , "Cached data object is empty hence getting data from database");
			haConf = new JSONObject();
			haConf.put("primary_server_IP", getHAConfigValue("PRIMARY_IP"));
			haConf.put("secondary_server_IP", getHAConfigValue("SECONDARY_IP"));
			if("getHAConfig".equals(action)) {
				haConf.put("nic_primary_server", getHAConfigValue("PRIMARY_NIC"));
				haConf.put("nic_secondary_server", getHAConfigValue("SECONDARY_NIC"));
				haConf.put("virtual_IP", getHAConfigValue("VIRTUAL_IP"));
				haConf.put("subnet_primary_server", getHAConfigValue("PRIMARY_SUBNET"));
				haConf.put("subnet_secondary_server", getHAConfigValue("SECONDARY_SUBNET"));
				haConf.put("email_addresses", getHAConfigValue("EMAIL_ID"));
				haConf.put("is_HA_enabled", getHAConfigValue("HAMODE"));
				haConf.put("common_alias_name", getHAConfigValue("COMMON_ALIAS_NAME"));
			}
			else if("getHAConfigrepl".equals(action)) {
				haConf.put("username_primary_server", getHAConfigValue("PRIMARY_USERNAME"));
				haConf.put("username_secondary_server", getHAConfigValue("SECONDARY_USERNAME"));
			}
			ArrayList<String> tableNames = new ArrayList<>();
			tableNames.add("HAConfig");
			tableNames.add("GlobalConfig");
			// The entry is handed to CacheUtil together with the HAConfig and GlobalConfig table
			// names, tying it to both tables as CacheUtil manages them.
			CacheUtil.addToCache("HA", action, haConf,tableNames);
			LOG.log(Level.INFO , "extracted from db - haconfig table values:");
			LOG.log(Level.FINE , haConf.toString());
		}
		LOG.log(Level.INFO, "the value returned by the method gethaconfasjson:");		
		LOG.log(Level.FINE, haConf.toString());
		return haConf;
	}
	
	private boolean isValidEmailAddress(String email_address) throws Exception {
		int posdot = email_address.indexOf(".");
		int posadr = email_address.indexOf("@");
		int posadr1 = email_address.lastIndexOf("@");
		// An empty string has no '.' and returns false here, before any charAt call; a second '@'
		// shows up as lastIndexOf differing from indexOf.
		if (posdot < 0 || posadr < 0 || posadr1 != posadr) {
	    	return false;
	    }
	    else{
	    	int email_length=email_address.length();
	    	// To get here the text must hold a '.' and an '@' at different places, so it has at
	    	// least two characters and the index length-2 is valid.
	    	if(email_address.charAt(email_length-1)=='.'||email_address.charAt(0)=='@'||email_address.charAt(email_length-1)=='@'||email_address.charAt(0)=='.'||email_address.charAt(0)=='-'||email_address.charAt(email_length-1)=='-'||email_address.charAt(email_length-1)=='_'||email_address.charAt(email_length-2)=='.'||email_address.charAt(email_length-2)=='-'||email_address.charAt(email_length-2)=='_'){
	    		return false;
	    	}
	    	else{
	    	  int indexForDot=email_address.indexOf(".");
	    	  // The first '.' cannot be at index 0 or at the end, since both were rejected above,
	    	  // so both neighbours exist; only this first dot is tested for doubling.
	    	  if(email_address.charAt(indexForDot-1)=='.'||email_address.charAt(indexForDot+1)=='.') {
	    		  return false;
	    	  }
	    	  else{
	    		  int indexforAt=email_address.indexOf("@");
	    		  if(!Character.toString(email_address.charAt((indexforAt-1))).matches("[a-zA-Z0-9]")||!Character.toString(email_address.charAt((indexforAt+1))).matches("[a-zA-Z0-9]")) {
	    			  return false;
	    		  }
	    		  else {
	    			  return true;
	    		  }		    		  
	    	}
	    }
	  }
	}

	/**
	 * Accepts text made only of hexadecimal digits, hyphens and curly braces, the form
	 * haSetupProcess expects for NIC values before wrapping them in braces; the '*' also lets the
	 * empty string match, so callers test for emptiness first.
	 */
	private boolean  isValidNICAddress(String nic_address) {
		String nicPattern = "^[A-Fa-f0-9-{}]*$";
		Pattern p = Pattern.compile(nicPattern);
		Matcher m = p.matcher(nic_address);
		return m.matches();
	}

	public boolean isValidIPAddress(String ipAddress) {
		int index=ipAddress.indexOf('.');
		// No '.' at all, or a prefix such as "1a" or "1234", returns false before parseInt, so
		// parseInt only ever sees one to three digits and cannot throw.
		if(index < 0 || !ipAddress.substring(0, index).matches("[0-9]{1,3}")) {
			return false;
		}
		String ip = ipAddress.substring(0, index);
		int ipAddress_first_octate = Integer.parseInt(ip);
		// These ranges leave out 0, 127 and everything from 224 upward; the last two branches both
		// return false.
		if(ipAddress_first_octate >= 1 && ipAddress_first_octate <= 126){
			return true;
		}
		else if(ipAddress_first_octate >= 128 && ipAddress_first_octate <= 191){
			return true;
		}
		else if(ipAddress_first_octate >= 192 && ipAddress_first_octate <= 223){
			return true;
		}
		else if(ipAddress_first_octate >= 224 && ipAddress_first_octate <= 239){
			return false;
		}
		else{
			return false;
		}
	}

	private boolean isSubnetValid(String subnetMask) {
		int octate_value=0;
		int counter=0;
		boolean bool_subnetValid=false;
		// The octet values whose one-bits are all on the left, from no bits set to all eight set.
		int[] validOctate = {0, 128, 192, 224, 240, 248, 252, 254, 255};
		String subnet_octate[] = subnetMask.split("\\.");/*String.split() takes a regex as its argument, and '.' means "any character"*/
		if(subnet_octate.length != 4) {
			return bool_subnetValid;
		}
		else {
			for (int iter = 0; iter < subnet_octate.length; iter++) {
				octate_value = Integer.parseInt(subnet_octate[iter]);
				// Breaking out leaves counter below four, which is how each rejection in this loop
				// ends in false.
				if(octate_value == 0  && iter == 0) {
					break;
				}
				else if(iter > 0 && Integer.parseInt(subnet_octate[iter-1]) != 255 && octate_value != 0) {
					break;
				}
				else{
					// An octet outside the list is simply not counted, which also makes the final
					// count fall short.
					for (int j = 0; j < validOctate.length; j++) {
						if(octate_value == validOctate[j]) {
							counter++;
							break;
						}
					}
				}
			}
			if(counter==subnet_octate.length) {
				bool_subnetValid=true;
			}
		}
		return bool_subnetValid;
	}	

	/**
	 * Adds or removes the HA processor entry in the module start/stop XML file when the requested
	 * mode differs from the HAMODE stored in the table. It reads the stored mode to decide, so it
	 * must run before HAMODE is updated, as haSetupProcess does. A repeated save with the same
	 * mode string changes nothing, so no second HA entry gets appended.
	 */
	public void updateMode(String is_HA_enabled,String fileLocation_Module_Primary) throws Exception{
		String hamode_db=getHAConfigValue("HAMODE");
		File file = new File(fileLocation_Module_Primary);
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(file);
		document.getDocumentElement().normalize();
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();
		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(file);
		NodeList nList = document.getElementsByTagName("ModuleStartStopProcessor");
		// Enabling appends a new ModuleStartStopProcessor element next to the first such element
		// found, then rewrites the file; a file with no such element gets no entry and is not
		// rewritten.
		if ("Enabled".equalsIgnoreCase(is_HA_enabled) && !is_HA_enabled.equals(hamode_db)) {
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) node;
					Element property = document.createElement("ModuleStartStopProcessor");
					property.setAttribute("PROCESSOR_NAME", "HA");
					property.setAttribute("CLASSNAME", "com.zoho.mickey.ha.HAImpl");					
					eElement.getParentNode().appendChild(property);
					transformer.setOutputProperty(OutputKeys.INDENT, "no");
					// The transformer writes the whole in-memory document back over the same file
					// that was parsed.
					transformer.transform(source, result);
					break;
				}
			}
		}
		// Disabling removes only the first element whose PROCESSOR_NAME is HA and then rewrites
		// the file; a file without that element is left as it is.
		if ("Disabled".equalsIgnoreCase(is_HA_enabled) && !is_HA_enabled.equals(hamode_db)) {
			for (int i = 0; i < nList.getLength(); i++) {
				Node node = nList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) node;
					if("HA".equals(eElement.getAttribute("PROCESSOR_NAME"))){
						eElement.getParentNode().removeChild(eElement);
						transformer.setOutputProperty(OutputKeys.INDENT, "no");
						transformer.transform(source, result);
						break;
					}
				}
			}
		}
	}


	/**
	 * Sets PARAMVALUE on the HAConfig rows whose CATEGORY equals the given name; it only changes
	 * existing rows and adds none for an unknown category.
	 */
	public void updateHAConfigValue(String category, String value) throws Exception {
		UpdateQuery updateQuery = new UpdateQueryImpl("HAConfig");
		updateQuery.setCriteria(new Criteria(Column.getColumn("HAConfig", "CATEGORY"), category,QueryConstants.EQUAL));
		updateQuery.setUpdateColumn("PARAMVALUE", value);
		ResourcesUtil.getInstance().update(updateQuery);
	}
	
	/**
	 * Mails a fixed subject and body, taken from bundle keys, to each comma-separated address in
	 * the stored EMAIL_ID. It returns "SUCCESS" on every path, including no address and a failed
	 * send, which are only logged. The result therefore does not tell whether mail went out.
	 */
	private String sendEMailNotification () throws Exception{		
		try{
		bnd = new SDResourceBundle(ServiceDeskUtil.getInstance().getUserId());
			String email_address = getHAConfigValue("EMAIL_ID");						
			String[] toaddress;	
			if(email_address!=null && !email_address.isEmpty()){
				// String.split drops trailing empty strings, so "a," gives one entry, while a text
				// of commas only, such as ",,", gives an empty array and takes the else branch,
				// which mails the whole text as one address.
				toaddress = email_address.split(",");
				if(toaddress.length > 0) {
					// Entries are used exactly as split, so a space after a comma stays part of
					// the next address.
					for (String mailto : toaddress){
						NotificationFactory.getInstance().sendMailNotification(mailto, bnd.getString("sdp.admin.leftpanel.fos"), bnd.getString("sdp.fos.configuration.success"));
					}
					return "SUCCESS";
				}
				else{
					NotificationFactory.getInstance().sendMailNotification(email_address, bnd.getString("sdp.admin.leftpanel.fos"),bnd.getString("sdp.fos.configuration.success"));
					return "SUCCESS";
				}									
			}
			else{
				LOG.log(Level.SEVERE, "email address is not specified");
				return "SUCCESS";
			}			
		}
		catch (Exception e){
			LOG.log(Level.SEVERE, "exception while sending mail notification", e);
			return "SUCCESS";
		}
	}
	
	/**
	 * Reads one PARAMVALUE by CATEGORY from a cached DataObject that holds the whole HAConfig
	 * table. When the cache has no entry, or the entry lacks the table, the table is loaded with a
	 * null criteria and cached under "HACONFIG_DO". Otherwise the cached rows are filtered in
	 * memory without a database read.
	 */
	public String getHAConfigValue(String category) throws Exception {
			ArrayList tblName= new ArrayList();
			tblName.add("HAConfig");
			DataObject haDob = (DataObject) CacheUtil.getFromCache("HACONFIG_DO");
			if ((haDob == null) || !haDob.containsTable("HAConfig")) {
				LOG.log(Level.INFO , "Cached DO is null, extracting data from db");
				haDob = ResourcesUtil.getInstance().get("HAConfig", (Criteria) null);
				CacheUtil.addToCache("HACONFIG_DO", haDob, tblName);
			}
			Criteria criteria = new Criteria(Column.getColumn("HAConfig", "CATEGORY"), category, QueryConstants.EQUAL);
			Row row = haDob.getRow("HAConfig", criteria);			
			String returnValue = row.getString("PARAMVALUE");			
			LOG.log(Level.FINE , "value returned by getHAConfigValue is {0} for category {1}",new String[] {returnValue,category});			
			return returnValue;
	}
	
	/**
	 * Returns the stored value for the category, decrypted with CryptoUtil when it is non-empty. A
	 * null or empty stored value is returned as it is. If the read throws, the result is "", and
	 * if decryption throws, the undecrypted stored text comes back. Errors are logged, not passed
	 * on. haSetupProcess compares a plain request password with this result to tell whether it
	 * changed.
	 */
	public String getDecryptPassword(String category) {
		String returnVal = "";
		try {
			returnVal = getHAConfigValue(category);
			if(returnVal != null && !returnVal.isEmpty()) {
				returnVal = CryptoUtil.decrypt(returnVal);
			}
		}
		catch(Exception e){
			LOG.log(Level.SEVERE, "Exception occured during read operation",e.getMessage());
		}
		return returnVal;
	}
	
	/**
	 * Records an admin audit entry for an HA save by comparing each new value in jsonResponse with
	 * what getHAConfigValue returns now, so it must run before the new values are written. Each
	 * difference becomes a FieldDiff of label, old value and new value. An "edit" with no
	 * differences records nothing, while an "add" is always recorded and carries the whole request
	 * as its current value. JSONObject.get throws for a missing key, so the request must hold
	 * every key the chosen branch reads.
	 */
	public void addHistory(String actionmode,boolean is_action_updated,JSONObject jsonResponse,boolean isupgrade) throws Exception {
		bnd = new SDResourceBundle(ServiceDeskUtil.getInstance().getUserId());
		HashMap<String, Object> paramMap = new HashMap<>();
		ArrayList<FieldDiff> fieldDiffArrayList = new ArrayList<>();
		// Every HA entry uses the fixed entity id 1, so all saves are recorded against one entity.
		paramMap.put("entityId", 1L);
		// haSetupProcess passes true when a primary IP is already stored, so the first save is an
		// "add" and later ones are "edit".
		if(is_action_updated) {
			paramMap.put("operation", "edit");
		}
		else {
			paramMap.put("operation", "add");
			paramMap.put("currentValue", jsonResponse);
		}
		// A stored null always counts as a change here, since no String equals null.
		if(!jsonResponse.get("primary_server_IP").equals(getHAConfigValue("PRIMARY_IP")))
		{
			fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.primaryserver"), getHAConfigValue("PRIMARY_IP"), jsonResponse.get("primary_server_IP")));
		}
		if(!jsonResponse.get("secondary_server_IP").equals(getHAConfigValue("SECONDARY_IP")))
		{
			fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.secondaryserver"), getHAConfigValue("SECONDARY_IP"), jsonResponse.get("secondary_server_IP")));
		}	
		// The action names are compared exactly here, while haSetupProcess compares them ignoring
		// case; the two IP comparisons above run for both actions.
		if("haConfig".equals(actionmode)) {
			paramMap.put("module", "fosConfiguration");
			if(!jsonResponse.get("nic_primary_server").equals(getHAConfigValue("PRIMARY_NIC")))
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.nicprimary"), getHAConfigValue("PRIMARY_NIC"), jsonResponse.get("nic_primary_server")));
			}	
			// With isupgrade set, the subnet and mode comparisons are skipped; haSetupProcess
			// always passes false.
			if(!isupgrade) {
				// A new subnet, like the alias and mail list below, is recorded only when it is
				// non-empty, so clearing one of these fields leaves no diff.
				if(!jsonResponse.get("subnet_primary_server").equals(getHAConfigValue("PRIMARY_SUBNET"))&&!(jsonResponse.getString("subnet_primary_server")).isEmpty()&&jsonResponse.get("subnet_primary_server")!=null)
				{
					fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.subnetprimary"), getHAConfigValue("PRIMARY_SUBNET"), jsonResponse.get("subnet_primary_server")));
				}	
			}
			if(!jsonResponse.get("nic_secondary_server").equals(getHAConfigValue("SECONDARY_NIC")))
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.nicsecondary"), getHAConfigValue("SECONDARY_NIC"), jsonResponse.get("nic_secondary_server")));
			}
			if(!isupgrade) {
				if(!jsonResponse.get("subnet_secondary_server").equals(getHAConfigValue("SECONDARY_SUBNET"))&&!(jsonResponse.getString("subnet_secondary_server")).isEmpty()&&jsonResponse.get("subnet_secondary_server")!=null)
				{
					fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.subnetsecondary"), getHAConfigValue("SECONDARY_SUBNET"), jsonResponse.get("subnet_secondary_server")));
				}
			}
			if(!jsonResponse.get("virtual_IP").equals(getHAConfigValue("VIRTUAL_IP")))
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.virtualip"), getHAConfigValue("VIRTUAL_IP"), jsonResponse.get("virtual_IP")));
			}
			if(!jsonResponse.get("common_alias_name").equals(getHAConfigValue("COMMON_ALIAS_NAME"))&&!(jsonResponse.getString("common_alias_name")).isEmpty()&&jsonResponse.get("common_alias_name")!=null)
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.commonaliasname"), getHAConfigValue("COMMON_ALIAS_NAME"), jsonResponse.get("common_alias_name")));
			}
			if(!jsonResponse.get("email_addresses").equals(getHAConfigValue("EMAIL_ID"))&&!(jsonResponse.getString("email_addresses")).isEmpty()&&jsonResponse.get("email_addresses")!=null)
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.admin.backup.settings.fos.mailto.text"), getHAConfigValue("EMAIL_ID"), jsonResponse.get("email_addresses")));
			}	
			if(!isupgrade) {
				if(!jsonResponse.get("is_HA_enabled").equals(getHAConfigValue("HAMODE")))
				{
					fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.mode"), getHAConfigValue("HAMODE"), jsonResponse.get("is_HA_enabled")));
				}	
			}
		}
		else if("haConfig_repl".equals(actionmode)) {
			// Usernames are compared directly, and passwords in encrypted form; for an unchanged
			// password haSetupProcess has already put the stored ciphertext back into the request.
			paramMap.put("module", "fosReplication");
			if(!jsonResponse.get("username_primary_server").equals(getHAConfigValue("PRIMARY_USERNAME")))
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.primary")+" "+ bnd.getString("common.username"), getHAConfigValue("PRIMARY_USERNAME"), jsonResponse.get("username_primary_server")));
			}   	
			if(!jsonResponse.get("username_secondary_server").equals(getHAConfigValue("SECONDARY_USERNAME")))
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.secondary")+" "+ bnd.getString("common.username"), getHAConfigValue("SECONDARY_USERNAME"), jsonResponse.get("username_secondary_server")));
			} 		
			// "*****" is the masked value for an unchanged password and is never recorded.
			// haSetupProcess sets the *_encrypted keys before this call, and its checks refuse an
			// empty password for this action, so the keys are present here.
			if((!jsonResponse.get("password_primary_server_encrypted").equals(getHAConfigValue("PRIMARY_PASSWORD")))&&(!"*****".equals(jsonResponse.get("password_primary_server_encrypted"))))
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.primary")+" "+ bnd.getString("common.password"), getHAConfigValue("PRIMARY_PASSWORD"), jsonResponse.get("password_primary_server_encrypted")));
			}   	
			if((!jsonResponse.get("password_secondary_server_encrypted").equals(getHAConfigValue("SECONDARY_PASSWORD")))&&(!"*****".equals(jsonResponse.get("password_secondary_server_encrypted"))))
			{
				fieldDiffArrayList.add(new FieldDiff(bnd.getString("sdp.fos.configuration.secondary")+" "+ bnd.getString("common.password"), getHAConfigValue("SECONDARY_PASSWORD"), jsonResponse.get("password_secondary_server_encrypted")));
			} 		
		} 	
		// Writes the entry when there is at least one change or when this is the first save.
		if(fieldDiffArrayList.size()>0 || "add".equals(paramMap.get("operation")))
		{
			try{
				// The thread-local flag is set only around the audit call and removed in finally,
				// so it does not stay on the thread even when the call throws.
				MDHThreadLocal.setAdditionalInfo("isCommonNotification", "true");
				AdminAuditHistoryUtil.getInstance().populateAdminAuditHistory(fieldDiffArrayList, null, paramMap);	
			}	
			finally {
				MDHThreadLocal.removeAdditionalInfo("isCommonNotification");
			}
		}
	}	
	
	/**
	 * Turns the diff rows of one history entry into JSON by filtering the shared DataObject for
	 * AdminAuditHistoryDiff rows whose HISTORYID matches. An entry whose operation is "add" gives
	 * only field and current value; any other operation also gives the previous value. An
	 * exception is printed and the rows gathered so far are returned, so a failure gives a short
	 * or empty array instead of an error.
	 */
	@SuppressWarnings("unchecked")
	private JSONArray getDiffJson(DataObject historyDO,Row historyRow,Long historyID) {
		JSONArray diffJSONArray = new JSONArray();
		try {
			if(historyDO != null && historyDO.containsTable("AdminAuditHistoryDiff")) {
				DataObject historyDiffDO = historyDO.getDataObject("AdminAuditHistoryDiff", new Criteria(new Column("AdminAuditHistoryDiff", "HISTORYID"), historyID, QueryConstants.EQUAL));
				if(historyDiffDO.containsTable("AdminAuditHistoryDiff")) {
					Iterator<Row> diffRowItr =  historyDiffDO.getRows("AdminAuditHistoryDiff");
					while(diffRowItr.hasNext()) {
						Row diffRow = diffRowItr.next();
						JSONObject diffJSON = new JSONObject();
						// The operation is taken from the parent history row, so it is the same
						// for every diff row of one entry.
						String operation = (String)historyRow.get("OPERATION");
						if("add".equals(operation)) {
							diffJSON.put("field", diffRow.get("COLUMNNAME"));
							diffJSON.put("current_value", diffRow.get("CURRENT_VALUE"));
							diffJSONArray.put(diffJSON);
						}
						else {
							diffJSON.put("field", diffRow.get("COLUMNNAME"));
							diffJSON.put("previous_value", diffRow.get("PREV_VALUE"));
							diffJSON.put("current_value", diffRow.get("CURRENT_VALUE"));
							diffJSONArray.put(diffJSON);
						}
					}
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return diffJSONArray;
	}
	
	/**
	 * Builds one module's audit history as an object holding a "history" array. Each element comes
	 * from an AdminAuditHistory row whose ENTITY equals the module and carries its diff array, id,
	 * operation, times and owner. A null or blank module returns an empty object without a
	 * "history" key. On an exception the stack trace is printed and whatever was built so far is
	 * returned, which may also lack that key.
	 */
	@SuppressWarnings("unchecked")
	public JSONObject getHistoryForModule(String module, String sort_order) {
		LOG.log(Level.INFO, "Going to get fos history");
		JSONObject historyObject = new JSONObject();
		if (module == null || module.trim().isEmpty()){
			return historyObject;
		}
		try {
			JSONArray historyArray = new JSONArray();
			ArrayList<String> tableList = new ArrayList<>();
			tableList.add("AdminAuditHistory");
			tableList.add("AdminAuditHistoryDiff");
			Criteria moduleCriteria = new Criteria(Column.getColumn("AdminAuditHistory", "ENTITY"), module, QueryConstants.EQUAL);
			// The single read loads both listed tables under the module criteria, and getDiffJson
			// then filters diff rows out of this same DataObject without another query.
			DataObject fosHistoryDO = ResourcesUtil.getInstance().get(tableList, moduleCriteria);
			if(!fosHistoryDO.isEmpty() && fosHistoryDO.containsTable("AdminAuditHistory")) {
				// The flag passed is true only when sort_order is exactly "asc"; any other value,
				// null included, gives false and so the opposite order.
				fosHistoryDO.sortRows("AdminAuditHistory", new SortColumn[] { new SortColumn(new Column("AdminAuditHistory", "HISTORYID"), "asc".equals(sort_order)) });
				Iterator<Row> historyItr = fosHistoryDO.getRows("AdminAuditHistory");
				while(historyItr.hasNext()) {
					Row adminAuditHistoryRow = historyItr.next();
					Long historyId = (Long)adminAuditHistoryRow.get("HISTORYID");
					JSONObject historyJSON = new JSONObject();
					JSONArray diffJSONArray = getDiffJson(fosHistoryDO, adminAuditHistoryRow, historyId);
					historyJSON.put("diff", diffJSONArray);
					historyJSON.put("id", historyId);
					historyJSON.put("operation_name", adminAuditHistoryRow.get("OPERATION"));
					Long userID = (Long)adminAuditHistoryRow.get("OPERATIONOWNERID");
					Long loggedInUserId = ServiceDeskUtil.getInstance().getUserId();
					Long modifiedTime = (Long)adminAuditHistoryRow.get("OPERATIONTIME");
					JSONObject timeObj = new JSONObject();
					timeObj.put("value", modifiedTime);
					// display_value is formatted for the logged-in viewer with "-" as fallback,
					// while client_time below is formatted for the user who made the change, with
					// "N/A" as fallback and a 24-hour HH:mm time.
					timeObj.put("display_value", ServiceDeskUtil.getTimeAsString(loggedInUserId, modifiedTime, "-"));
					historyJSON.put("time", timeObj);
					JSONObject clientTimeObj = new JSONObject();
					clientTimeObj.put("date", ServiceDeskUtil.getDateAsString(userID, modifiedTime, "N/A", true));
					clientTimeObj.put("time", ServiceDeskUtil.getTimeOnlyAsString(userID, modifiedTime, "N/A", "HH:mm"));
					historyJSON.put("client_time", clientTimeObj);
					// This reads the same OPERATIONOWNERID as userID above, so "by" names the user
					// whose settings format client_time.
					Long ownerId = (Long)adminAuditHistoryRow.get("OPERATIONOWNERID");
					JSONObject byJSON = new JSONObject();
					byJSON.put("id", ownerId);
					byJSON.put("name", ServiceDeskUtil.getInstance().getUserName(ownerId));
					historyJSON.put("by", byJSON);
					historyArray.put(historyJSON);
				}
			}
			historyObject.put("history", historyArray);
			// isMDH is added only when the setup is MDH and the viewer holds the SDOrgAdmin role;
			// otherwise the key is absent instead of false.
			if(MDHSettings.getInstance().isMDHSetup() && ServiceDeskUtil.getInstance().isUserContainsRole("SDOrgAdmin")) {
				historyObject.put("isMDH", true);
			}
			LOG.log(Level.FINE, "history Object ::"+historyObject.toString());
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return historyObject;
	}

	/**
	 * Copies peer.status.check.time.period from conf/ha.conf, one level above the user dir, into
	 * TIME_PERIOD of the Periodic row for the schedule named FOSSDPSchedule. Nothing changes when
	 * the file or property is missing, when the value is empty, or when it equals "5". A value
	 * that is not a whole number makes parseLong throw. That exception, like any other, is logged
	 * here instead of reaching the caller.
	 */
	public void updateScheduleTimePeriod() throws Exception {

		try {
			String timePeriod = "";
			String haFile = ResourcesUtil.getUserDir() + File.separator + ".." + File.separator + "conf" + File.separator + "ha.conf";
			File file = new File(haFile);
			if (file.exists()) {
				PropertiesConfiguration schedulePeriodUpdate = new PropertiesConfiguration();
				PropertiesConfigurationLayout schedulePeriodUpdateLayout = new PropertiesConfigurationLayout();
				schedulePeriodUpdate.setLayout(schedulePeriodUpdateLayout);
				try (InputStreamReader reader = new InputStreamReader(new FileInputStream(haFile))) {
					schedulePeriodUpdateLayout.load(schedulePeriodUpdate, reader);
				}
				Object timePeriodObject = schedulePeriodUpdate.getProperty("peer.status.check.time.period");
				if(timePeriodObject != null){
					timePeriod = timePeriodObject.toString();
					if(!timePeriod.isEmpty() && !"5".equals(timePeriod)){
						Long scheduleTimePeriod = Long.parseLong(timePeriod);
						Long scheduleId = PersistenceUtil.getIDByNameForSchedule("FOSSDPSchedule");
						ResourcesUtil.getInstance().constructDataObject();
						UpdateQuery updateQuery = new UpdateQueryImpl("Periodic");
						updateQuery.setCriteria(new Criteria(Column.getColumn("Periodic", "SCHEDULE_ID"),scheduleId, QueryConstants.EQUAL));
						updateQuery.setUpdateColumn("TIME_PERIOD", scheduleTimePeriod);
						ResourcesUtil.getInstance().update(updateQuery);
						LOG.log(Level.INFO, "SDPFOSSchedule time period updated");
					}
				}
			}
		}
		catch (Exception e){
			LOG.log(Level.SEVERE, "Exception while updating time period for FOSSDPSchedule", e);
		}
	}
	
	/**
	 * Applies an HA save request and returns the text shown to the user: a localized error, an
	 * exception message, or the result of sendEMailNotification on success. The "action" value,
	 * compared ignoring case, selects network settings ("haConfig") or replication credentials
	 * ("haConfig_repl"). The steps run in a fixed order. Files on the primary are located and
	 * loaded, the secondary is checked, and the fields are validated. History is recorded, table
	 * values and the file meant for the secondary are written, and that file is copied with
	 * robocopy. Last come the primary's own ha.conf and the mail.
	 */
	public String haSetupProcess(JSONObject jsonResponse) throws Exception  {
	
		String directory_name ="";	
		String action="";
		String out = "";
		boolean is_action_updated = false;
		String fileLocation_Wrapper_Primary = "";
		String fileLocation_HA_Primary = "";
		String fileLocation_Secondary = ""; 
		String fileLocation_HA_Temp_secondary = "";	
		String fileLocation_Secondary_module = "";	
		String fileLocation_Module_Primary = "";			
		String robocopy_to_secondary_HA = "";
		String robocopy_to_secondary_Wrapper = "";
		String robocopy_to_secondary_module = "";		
    	String primary_server_IP =  "";
    	String secondary_server_IP = "";
    	String nic_primary_server = "";
    	String nic_secondary_server = "";
    	String virtual_IP = "";
    	String is_HA_enabled = "";
    	String remote_installation_dir = "";
    	String subnet_primary_server = "";	
    	String subnet_secondary_server = "";    		
    	String email_addresses = "";
    	String common_alias_name ="";
		String username_primary_server = "";
		String username_secondary_server = "";
		String password_primary_server = "";
		String password_secondary_server  = "";
		String password_primary_server_encrypted = "";
		String password_secondary_server_encrypted = "";
		// Braces wrapped around NIC values before they go into the ha.conf files.
		String nic_prefix = "{";
		String nic_suffix = "}";
		String isSkipValidation = "";
		// Argument lists for the three robocopy runs: command, source directory, target directory
		// and file name.
		List<String> commandList_HA = new ArrayList<String>();			
		List<String> commandList_Wrapper = new ArrayList<String>();
		List<String> commandList_Module = new ArrayList<String>();
		bnd = new SDResourceBundle(ServiceDeskUtil.getInstance().getUserId());		
		// getString throws when a key is absent, so every request must carry the action and both
		// IP keys.
		action = jsonResponse.getString("action");	
    	primary_server_IP = jsonResponse.getString("primary_server_IP");
    	// Each server IP, and the virtual IP below, passes through removeOSCommandInjectionChars
    	// before it is built into file paths and robocopy arguments.
    	primary_server_IP = com.manageengine.servicedesk.security.SecurityUtil.getInstance().removeOSCommandInjectionChars(primary_server_IP);
    	secondary_server_IP = jsonResponse.getString("secondary_server_IP");	
    	secondary_server_IP = com.manageengine.servicedesk.security.SecurityUtil.getInstance().removeOSCommandInjectionChars(secondary_server_IP);
		// Only the fields of the chosen action are read; the rest stay "" and the later steps skip
		// them by action.
		if("haConfig".equalsIgnoreCase(action)) {
			nic_primary_server = jsonResponse.getString("nic_primary_server");
			nic_secondary_server = jsonResponse.getString("nic_secondary_server");
			virtual_IP = jsonResponse.getString("virtual_IP");		
			virtual_IP = com.manageengine.servicedesk.security.SecurityUtil.getInstance().removeOSCommandInjectionChars(virtual_IP);
			email_addresses = jsonResponse.getString("email_addresses");
			common_alias_name = jsonResponse.getString("common_alias_name");
			subnet_primary_server = jsonResponse.getString("subnet_primary_server");	
			subnet_secondary_server = jsonResponse.getString("subnet_secondary_server");					
			is_HA_enabled = jsonResponse.getString("is_HA_enabled");
		}
		if("haConfig_repl".equalsIgnoreCase(action)) {
			LOG.log(Level.FINE , "input json valus is -->{0}",jsonResponse.toString());
			username_primary_server = jsonResponse.getString("username_primary_server");
			username_secondary_server = jsonResponse.getString("username_secondary_server");
			// Passwords arrive RSA-encrypted and are decrypted to plain text here; the plain text
			// may be "*****", which the rest of the method treats as an unchanged password.
			password_primary_server = com.manageengine.servicedesk.security.SecurityUtil.getInstance().decryptDataWithRSA(jsonResponse.getString("password_primary_server"));
			password_secondary_server = com.manageengine.servicedesk.security.SecurityUtil.getInstance().decryptDataWithRSA(jsonResponse.getString("password_secondary_server"));		
		}
		try {
			// The folder name follows the build type and is "" when neither type applies; a
			// failure is logged and the method goes on with the values set so far.
			if (ServiceDeskUtil.getInstance().isAssetBuild()) {
				directory_name = "AssetExplorer";
			} 
			else if (ServiceDeskUtil.getInstance().isServiceDeskBuild()) {
				directory_name = "ServiceDesk";
			}
			else {
				directory_name = "";
			}
			// Backslash-joined relative folder that is written as repl.remoteinstallationDir into
			// both ha.conf files.
			remote_installation_dir = "ManageEngine\\"+directory_name;
		}
		catch(Exception e) {
			LOG.log(Level.SEVERE , "Exception while getting product type:" , e);
		}
		// Each primary-side path is a network path that starts with "//" and the primary IP,
		// followed by the install root, the product folder, the subfolders and the file name,
		// joined with File.separator.
		if(primary_server_IP!=null && !primary_server_IP.isEmpty()){
			fileLocation_HA_Primary = "//"+primary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name+File.separator+"conf"+File.separator+"ha.conf";
			fileLocation_Wrapper_Primary = "//"+primary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name+File.separator+"conf"+File.separator+"wrapper.conf";
			// This ha.conf under tools/HighAvailability on the primary is the copy prepared for
			// the secondary: it is edited here and then copied into the secondary's conf
			// directory.
			fileLocation_HA_Temp_secondary = "//"+primary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name+File.separator+"tools"+File.separator+"HighAvailability"+File.separator+"ha.conf";			
			fileLocation_Module_Primary = "//"+primary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name + File.separator+"conf"+File.separator+"Persistence" +File.separator+"module-startstop-processors.xml";			
			// These three are the source directories handed to robocopy; file names are passed as
			// separate arguments.
			robocopy_to_secondary_HA = "//"+primary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name +File.separator+"tools"+File.separator+"HighAvailability";
			robocopy_to_secondary_Wrapper = "//"+primary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name+File.separator+"conf";
			robocopy_to_secondary_module = "//"+primary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name+File.separator+"conf"+File.separator+"Persistence";
		}
		else{
			LOG.log(Level.SEVERE , "primary server IP address cannot be null!");
			out = bnd.getString("sdp.fos.primaryip.error");
			return out;
		}
		// The secondary IP must be non-empty and differ from the primary; both failures return at
		// the very end of the method.
		if(secondary_server_IP!=null && !secondary_server_IP.isEmpty()){
			if(!secondary_server_IP.equals(primary_server_IP)) {
			// A secondary IP equal to the stored one skips the reachability test; a new one must
			// answer within 8000 ms, or the save stops before any file is read.
			if(!secondary_server_IP.equals(getHAConfigValue("SECONDARY_IP")) && !InetAddress.getByName(secondary_server_IP).isReachable(8000)) {
				LOG.log(Level.SEVERE , "Secondary Server IP is not reachable!");
				out = bnd.getString("sdp.fos.secondaryip.reachable.error");
				return out;
			}
			// Target directories on the secondary for the robocopy runs.
			fileLocation_Secondary = "//"+secondary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name+File.separator+"conf";
			fileLocation_Secondary_module = "//"+secondary_server_IP+File.separator+"ManageEngine"+File.separator+directory_name+File.separator+"conf"+File.separator+"Persistence";
			// When both subnets are given they must match exactly; if either is empty this test is
			// skipped.
			if(subnet_primary_server != null && !subnet_primary_server.isEmpty() && subnet_secondary_server != null && !subnet_secondary_server.isEmpty() && !subnet_primary_server.equals(subnet_secondary_server)) {
				LOG.log(Level.SEVERE , "Primary and Secondary server subnet mask should be the same!");
				out = bnd.getString("sdp.fos.subnet.error");
				return out;
			}
			// Each of the three property sets has a layout, so saving keeps the file's comments
			// and ordering. config_primary_final is the primary's own conf/ha.conf,
			// config_primary_wrapper is its wrapper.conf, and config_primary is the ha.conf
			// prepared for the secondary.
			PropertiesConfiguration config_primary_final = new PropertiesConfiguration();
			PropertiesConfigurationLayout layout_primary_final = new PropertiesConfigurationLayout();
			config_primary_final.setLayout(layout_primary_final);	
			PropertiesConfiguration config_primary_wrapper = new PropertiesConfiguration();
			PropertiesConfigurationLayout layout_primary_wrapper = new PropertiesConfigurationLayout();
			config_primary_wrapper.setLayout(layout_primary_wrapper);					
			PropertiesConfiguration config_primary = new PropertiesConfiguration();
			PropertiesConfigurationLayout layout_primary = new PropertiesConfigurationLayout();
			config_primary.setLayout(layout_primary);
            
			try{
				// Each required file is checked and loaded in turn, and the first missing one
				// returns its own message; the secondary's directories are checked last, after the
				// three loads.
				if(!new File(fileLocation_HA_Temp_secondary).exists()){
					LOG.log(Level.SEVERE , "ha.conf File Not Found");
					out = bnd.getString("sdp.fos.ha.file.error.primary.temp");
					return out;
				}
				else {
					try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fileLocation_HA_Temp_secondary))) {
						layout_primary.load(config_primary, reader);
					}
				}
				if(!new File(fileLocation_Wrapper_Primary).exists()){
					LOG.log(Level.SEVERE , "wrapper.conf File Not Found");
					out = bnd.getString("sdp.fos.wrapper.file.error.primary");
					return out;
				}
				else {
					try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fileLocation_Wrapper_Primary))) {
						layout_primary_wrapper.load(config_primary_wrapper, reader);
					}
				}
				if(!new File(fileLocation_HA_Primary).exists()){
					LOG.log(Level.SEVERE , "ha.conf File Not Found");
					out = bnd.getString("sdp.fos.ha.file.error.primary");
					return out;
				}
				else{
					try (InputStreamReader reader = new InputStreamReader(new FileInputStream(fileLocation_HA_Primary))) {
						layout_primary_final.load(config_primary_final, reader);
					}
				}				
				if(!new File(fileLocation_Module_Primary).exists()){
					LOG.log(Level.SEVERE , "module-startstop-processors.xml File Not Found");
					out = bnd.getString("sdp.fos.module.file.error.primary");
					return out;
				}
				if(!new File(fileLocation_Secondary).exists()){
					LOG.log(Level.SEVERE , "conf Directory Not Found");
					out = bnd.getString("sdp.fos.conf.secondary.error");
					return out;
				}
				if(!new File(fileLocation_Secondary_module).exists()){
					LOG.log(Level.SEVERE , "persistence directory Not Found");
					out = bnd.getString("sdp.fos.persistence.secondary.error");
					return out;
				}
			}
			catch (Exception e){
				LOG.log(Level.SEVERE, "Exception occured while reading configuration files", e);
				out = e.getMessage();
				return out;
			}
		    // skip.validation comes from the ha.conf prepared for the secondary. A missing or
		    // empty value counts as "false", and only exactly "true" turns off the IP-class and
		    // subnet checks. NIC, mail and empty-value checks apply either way.
		    Object obj = config_primary.getProperty("skip.validation");
	        if (obj != null) {
	        	isSkipValidation = obj.toString();
	        }  
	        if ("".equals(isSkipValidation) || isSkipValidation.isEmpty()) {
	        	isSkipValidation = "false";
	        }
			// Runs only when the virtual IP differs from the stored one. Besides the class check,
			// a virtual IP that answers a reachability test within 8000 ms is refused, because it
			// must not already be bound to a machine; skip.validation does not turn this test off.
			if("haConfig".equalsIgnoreCase(action) && !virtual_IP.equals(getHAConfigValue("VIRTUAL_IP"))) {
				if(virtual_IP == null || virtual_IP.isEmpty()) {
					LOG.log(Level.SEVERE , "virtual ip cannot be null");
					out = bnd.getString("sdp.fos.virtualip.error");
					return out;
				}
				else {                      
					boolean isVirtualIP_valid = isValidIPAddress(virtual_IP);
					if(!isVirtualIP_valid && !"true".equals(isSkipValidation)){
						LOG.log(Level.SEVERE , "Invalid Virtual IP or Common IP or Public IP!");
						out = bnd.getString("sdp.fos.virtualip.invalid.class");
						return out;
					}
					if(InetAddress.getByName(virtual_IP).isReachable(8000)) {
						LOG.log(Level.SEVERE , "Invalid Virtual IP.Virtual IP should not be bound to any machine!");
						out = bnd.getString("sdp.fos.virtualip.invalid.bounded");
						return out;
					}
				}
			}			
				try{
				// A stored primary IP means an earlier save exists, so the audit entry becomes an
				// edit instead of an add.
				if(getHAConfigValue("PRIMARY_IP")!=null && !getHAConfigValue("PRIMARY_IP").isEmpty()) {
						is_action_updated=true;
					} else {
						is_action_updated=false;
					}
				// Each password is handled in the same way. The "*****" placeholder is passed on
				// as it is. A password equal to the decrypted stored one reuses the stored
				// ciphertext, so addHistory sees no change. Any other value is encrypted afresh.
				// The result goes into the request under the *_encrypted key that addHistory
				// reads.
				if(password_primary_server!=null && !password_primary_server.isEmpty()) {
   						if(!"*****".equals(password_primary_server)) {
   							if(!password_primary_server.equals(getDecryptPassword("PRIMARY_PASSWORD"))) {
   								password_primary_server_encrypted = CryptoUtil.encrypt(password_primary_server);
   							}
   							else{
   								password_primary_server_encrypted = getHAConfigValue("PRIMARY_PASSWORD");
   							}
   						jsonResponse.put("password_primary_server_encrypted", password_primary_server_encrypted);
   						}
   						else {
   							jsonResponse.put("password_primary_server_encrypted", password_primary_server);
   						}
				}
				if(password_secondary_server!=null && !password_secondary_server.isEmpty()) {
					if(!"*****".equals(password_secondary_server)) {
						if(!password_secondary_server.equals(getDecryptPassword("SECONDARY_PASSWORD"))) {
							password_secondary_server_encrypted = CryptoUtil.encrypt(password_secondary_server);
						}
						else{
							password_secondary_server_encrypted = getHAConfigValue("SECONDARY_PASSWORD");
						}
					jsonResponse.put("password_secondary_server_encrypted", password_secondary_server_encrypted);
					}
					else {
						jsonResponse.put("password_secondary_server_encrypted", password_secondary_server);
					}
				}
					// Every field is checked before the history, the settings or a file is changed, so a refused save changes nothing
					String invalid = null;
					// validate is false only when skip.validation is exactly "true".
					boolean validate = !"true".equals(isSkipValidation);
					if("haConfig".equalsIgnoreCase(action)) {
						boolean isValidEmail = true;
						for (String mailto : email_addresses.split(",")) {
							isValidEmail = isValidEmail && (email_addresses.isEmpty() || isValidEmailAddress(mailto));
						}
						// The checks run in this fixed order and only the first failure is
						// reported. Mode and virtual IP are always required. Server IPs and NICs
						// are tested only when they differ from the stored values, and subnets
						// only when non-empty and changed.
						if(!isValidEmail) {
							invalid = bnd.getString("sdp.requests.fieldFormRules.invalidEmail");
						} else if(is_HA_enabled.isEmpty()) {
							invalid = bnd.getString("sdp.fos.mode.error");
						} else if(virtual_IP.isEmpty()) {
							invalid = bnd.getString("sdp.fos.virtualip.error");
						} else if(validate && !isValidIPAddress(virtual_IP)) {
							invalid = bnd.getString("sdp.fos.virtualip.invalid.class");
						} else if(validate && !secondary_server_IP.equals(getHAConfigValue("SECONDARY_IP")) && !isValidIPAddress(secondary_server_IP)) {
							invalid = bnd.getString("common.invalid.field.error.msg", new String[]{bnd.getString("sdp.fos.configuration.secondaryserver")});
						} else if(!nic_secondary_server.equals(getHAConfigValue("SECONDARY_NIC")) && nic_secondary_server.isEmpty()) {
							invalid = bnd.getString("sdp.fos.secondary.nic.error");
						} else if(!nic_secondary_server.equals(getHAConfigValue("SECONDARY_NIC")) && !isValidNICAddress(nic_secondary_server)) {
							invalid = bnd.getString("sdp.fos.secondary.nic.invaild");
						} else if(validate && !subnet_secondary_server.isEmpty() && !subnet_secondary_server.equals(getHAConfigValue("SECONDARY_SUBNET")) && !isSubnetValid(subnet_secondary_server)) {
							invalid = bnd.getString("sdp.fos.secondary.subnet.invalid");
						} else if(validate && !primary_server_IP.equals(getHAConfigValue("PRIMARY_IP")) && !isValidIPAddress(primary_server_IP)) {
							invalid = bnd.getString("common.invalid.field.error.msg", new String[]{bnd.getString("sdp.fos.configuration.primaryserver")});
						} else if(!nic_primary_server.equals(getHAConfigValue("PRIMARY_NIC")) && nic_primary_server.isEmpty()) {
							invalid = bnd.getString("sdp.fos.primary.nic.error");
						} else if(!nic_primary_server.equals(getHAConfigValue("PRIMARY_NIC")) && !isValidNICAddress(nic_primary_server)) {
							invalid = bnd.getString("sdp.fos.primary.nic.invalid");
						} else if(validate && !subnet_primary_server.isEmpty() && !subnet_primary_server.equals(getHAConfigValue("PRIMARY_SUBNET")) && !isSubnetValid(subnet_primary_server)) {
							invalid = bnd.getString("sdp.fos.primary.subnet.invalid");
						}
					}
					if("haConfig_repl".equalsIgnoreCase(action)) {
						// A username is refused only when it is empty and differs from the stored
						// value, so it may stay empty while the stored one is empty too; both
						// passwords must be non-empty, with the placeholder counting as given.
						if(username_primary_server.isEmpty() && !username_primary_server.equals(getHAConfigValue("PRIMARY_USERNAME"))) {
							invalid = bnd.getString("sdp.fos.primaryusername.error");
						} else if(password_primary_server == null || password_primary_server.isEmpty()) {
							invalid = bnd.getString("sdp.fos.primarypassword.error");
						} else if(username_secondary_server.isEmpty() && !username_secondary_server.equals(getHAConfigValue("SECONDARY_USERNAME"))) {
							invalid = bnd.getString("sdp.fos.secondaryusername.error");
						} else if(password_secondary_server == null || password_secondary_server.isEmpty()) {
							invalid = bnd.getString("sdp.fos.secondarypassword.error");
						}
					}
					if(invalid != null) {
						LOG.log(Level.SEVERE , "Invalid HA configuration: {0}", invalid);
						out = invalid;
						return out;
					}
					// Recorded before any table update, so addHistory compares the request with
					// the old stored values.
					addHistory(action,is_action_updated,jsonResponse,false);		
					// This branch writes the table, the ha.conf prepared for the secondary, and
					// wrapper.conf for the virtual IP; its checks mirror those of the validation
					// block above.
					if("haConfig".equalsIgnoreCase(action)) {
					if(email_addresses!=null && !email_addresses.isEmpty()){
						boolean isValidEmail =false;
						String[] toaddress = email_addresses.split(",");						
					    if(toaddress.length > 0) {
							for (String mailto : toaddress){
								isValidEmail = isValidEmailAddress(mailto);
								if(!isValidEmail){
									LOG.log(Level.SEVERE , "Invalid Email Address");
									out = bnd.getString("sdp.requests.fieldFormRules.invalidEmail");
									return out;
								}										
							}	
						}
					    else {
							isValidEmail = isValidEmailAddress(email_addresses);
							if(!isValidEmail){
								LOG.log(Level.SEVERE , "Invalid Email Address");
								out = bnd.getString("sdp.requests.fieldFormRules.invalidEmail");
								return out;
							}										
						}
					    // The mail list is stored as entered, commas included;
					    // sendEMailNotification splits it again.
					    updateHAConfigValue("EMAIL_ID",email_addresses);						
				}
					 else{
	    	  			LOG.log(Level.INFO , "Email address is not specified!");
					}
					
					// An empty alias is only logged and leaves the stored alias unchanged.
					if(common_alias_name==null || common_alias_name.isEmpty()) {
	    	  			LOG.log(Level.SEVERE , "common alias name cannot be null");
	    	  			}
   					else{			
   	    	  			updateHAConfigValue("COMMON_ALIAS_NAME",common_alias_name);
   					}
					if(is_HA_enabled==null || is_HA_enabled.isEmpty()){
	    			  	LOG.log(Level.SEVERE ,"error in setting mode of product!");
	    			  	out = bnd.getString("sdp.fos.mode.error");
	    			  	return out;
					}
					else{				
	    			  	// updateMode runs before HAMODE is stored because it compares the request
	    			  	// with the stored mode.
	    			  	updateMode(is_HA_enabled,fileLocation_Module_Primary);
	    			  	updateHAConfigValue("HAMODE",is_HA_enabled);	
					}
					if(virtual_IP==null || virtual_IP.isEmpty()) {
	    			  	LOG.log(Level.SEVERE , "virtual ip cannot be null");
						out = bnd.getString("sdp.fos.virtualip.error");
						return out;
					}					
					else{
						boolean isVirtualIP_valid = isValidIPAddress(virtual_IP);
						if(!isVirtualIP_valid && !"true".equals(isSkipValidation)){
							LOG.log(Level.SEVERE , "Invalid Virtual IP or Common IP or Public IP!");
							out = bnd.getString("sdp.fos.virtualip.invalid.class");
							return out;
						}
						updateHAConfigValue("VIRTUAL_IP",virtual_IP);
						config_primary_wrapper.setProperty("wrapper.event.wrapper_stop.command.argv.2",virtual_IP);
						// wrapper.conf is saved at once, before the other files, and is copied to
						// the secondary further down.
						try (FileWriter writer = new FileWriter(fileLocation_Wrapper_Primary, false)) {
							layout_primary_wrapper.save(config_primary_wrapper, writer);
						}
						config_primary.setProperty("publicIP.ipaddr",virtual_IP);
					}
					// Secondary network values are stored only when changed and go into the file
					// for the secondary under ipaddr, publicIP.Ifname and publicIP.netmask; the
					// primary's own values later go into its ha.conf under the same keys.
					if(!secondary_server_IP.equals(getHAConfigValue("SECONDARY_IP"))) {
					if(secondary_server_IP==null || secondary_server_IP.isEmpty()){
	    			  	LOG.log(Level.SEVERE , "Secondary server IP address cannot be null");
						out = bnd.getString("sdp.fos.secondaryip.error");
						return out;
					}
					else{					
						boolean secondary_ip_valid = isValidIPAddress(secondary_server_IP);
						if(!secondary_ip_valid && !"true".equals(isSkipValidation)){
							LOG.log(Level.SEVERE , "invalid secondary ip");
							out =  bnd.getString("common.invalid.field.error.msg", new String[]{bnd.getString("sdp.fos.configuration.secondaryserver")});
							return out;
						}
	    			  	updateHAConfigValue("SECONDARY_IP",secondary_server_IP);
	    			  	config_primary.setProperty("ipaddr",secondary_server_IP);
					}
					}
					if(!nic_secondary_server.equals(getHAConfigValue("SECONDARY_NIC"))) {
					if(nic_secondary_server==null || nic_secondary_server.isEmpty()) {
	    			  	LOG.log(Level.SEVERE , "NIC address of secondary server cannot be null");
						out = bnd.getString("sdp.fos.secondary.nic.error");
						return out;
					}
					else{
						if(!isValidNICAddress(nic_secondary_server)) {
							LOG.log(Level.SEVERE , "Invalid secondary NIC address");
							out = bnd.getString("sdp.fos.secondary.nic.invaild");
							return out;
						}
	    			  	updateHAConfigValue("SECONDARY_NIC",nic_secondary_server);
	    			  	// The table keeps the NIC as entered while the file gets it in braces:
	    			  	// "1A2B" becomes "{1A2B}", and "{1A2B}" stays as it is.
	    			  	if (!nic_secondary_server.startsWith("{")) {
	    			  		nic_secondary_server = nic_prefix + nic_secondary_server;
	    			  	}
	    			  	if(!nic_secondary_server.endsWith("}")) {
	    			  		nic_secondary_server = nic_secondary_server + nic_suffix;
	    			  	}
	    			  	config_primary.setProperty("publicIP.Ifname",nic_secondary_server);									
					}
					}
					if(!subnet_secondary_server.equals(getHAConfigValue("SECONDARY_SUBNET"))) {
					if((subnet_secondary_server!=null && !subnet_secondary_server.isEmpty()))
					{
						boolean subnet_secondary_valid = isSubnetValid(subnet_secondary_server);
						if(!subnet_secondary_valid && !"true".equals(isSkipValidation)){
							LOG.log(Level.SEVERE , "invalid secondary subnet");
							out = bnd.getString("sdp.fos.secondary.subnet.invalid");
							return out;
						}
	    			  	updateHAConfigValue("SECONDARY_SUBNET",subnet_secondary_server);
	    			  	config_primary.setProperty("publicIP.netmask",subnet_secondary_server);
					}
					else {
	    	  			// An empty secondary subnet leaves both the stored subnet and the file's
	    	  			// netmask unchanged.
	    	  			LOG.log(Level.SEVERE ,"Subnet mask of secondary server is null!Default subnet mask will be taken");
					}
					}
					try {
						config_primary.setProperty("repl.remoteinstallationDir",remote_installation_dir);
					}
					catch(Exception e){
						LOG.log(Level.SEVERE, "Exception while setting property", e);						
						out = e.getMessage();
						return out;
					}
   	    			
					}
					// The primary's username and password go into the file prepared for the
					// secondary, while the secondary's credentials go into the primary's own
					// ha.conf further down, so each server's file holds its peer's login.
					if("haConfig_repl".equalsIgnoreCase(action)) {
		    		if(!username_primary_server.equals(getHAConfigValue("PRIMARY_USERNAME"))) {
   	    		if(username_primary_server==null || username_primary_server.isEmpty()){
   	    			LOG.log(Level.SEVERE ,"Username of primary server cannot be null");
   	    			out = bnd.getString("sdp.fos.primaryusername.error");
   	    			return out;
   	    		}
   	    		else{			
   	    			updateHAConfigValue("PRIMARY_USERNAME",username_primary_server);
   	    			config_primary.setProperty("repl.username",username_primary_server);						
   	    		}
		    		}
   	        	if(password_primary_server==null || password_primary_server.isEmpty()){
   	        		LOG.log(Level.SEVERE ,"Password of primary server cannot be null");
   	        		out = bnd.getString("sdp.fos.primarypassword.error");
   	        		return out;
   	        	}
				else
				{
   	        		// The password is stored only when it is neither the placeholder nor equal to
   	        		// the stored one, and then in its encrypted form.
   	        		if(!"*****".equals(password_primary_server) && !password_primary_server.equals(getDecryptPassword("PRIMARY_PASSWORD")))
					{
   	        			updateHAConfigValue("PRIMARY_PASSWORD",password_primary_server_encrypted);
   	        			config_primary.setProperty("repl.password",password_primary_server_encrypted);
   	        		}
				}
					}
					// Overwrites the ha.conf prepared for the secondary in tools/HighAvailability
					// on the primary; this happens for both actions, and the robocopy below copies
					// it.
					try (FileWriter writer = new FileWriter(fileLocation_HA_Temp_secondary, false)) {
						layout_primary.save(config_primary, writer);
					}
				}
				catch(Exception e) {
   		    		// Any exception after the password handling, up to this save, ends the method
   		    		// with the exception message as its result.
   		    		LOG.log(Level.SEVERE , "Exception occured while saving configuration for secondary", e);
   		    		out = e.getMessage();
   			    	return out;
				}
				try{			
		    		// For both actions ha.conf is copied from tools/HighAvailability on the
		    		// primary into the secondary's conf directory.
		    		commandList_HA.add("robocopy");
		    		commandList_HA.add(robocopy_to_secondary_HA);
		    		commandList_HA.add(fileLocation_Secondary);
		    		commandList_HA.add("ha.conf");
					ProcessBuilder pb_HA = new ProcessBuilder(commandList_HA);								
					Process process_HA = pb_HA.start();
					BufferedReader stdInput_HA = new BufferedReader(new InputStreamReader(process_HA.getInputStream()));
					String str_HA = null;
					// Standard output is read to the end before waitFor, so the child cannot stall
					// on a full output pipe; the lines are only logged.
					while ((str_HA = stdInput_HA.readLine()) != null){
						LOG.log(Level.FINE , str_HA);
					}						
					// robocopy's exit codes from 8 up tell that a file was not copied
					if(process_HA.waitFor() >= 8) {
						throw new IOException("robocopy failed with exit code " + process_HA.exitValue());
					}
					stdInput_HA.close();					
				}
				catch(Exception e) {				
					LOG.log(Level.SEVERE ,"error during robocopy", e);				
					out = e.getMessage();
					return out;
				}				
				// wrapper.conf and module-startstop-processors.xml are copied only for network
				// settings, after updateMode and the wrapper save have already changed them.
				if("haConfig".equalsIgnoreCase(action)) {
				try{										
					commandList_Wrapper.add("robocopy");
					commandList_Wrapper.add(robocopy_to_secondary_Wrapper);
					commandList_Wrapper.add(fileLocation_Secondary);
					commandList_Wrapper.add("wrapper.conf");
					ProcessBuilder pb_Wrapper = new ProcessBuilder(commandList_Wrapper);								
					Process process_Wrapper = pb_Wrapper.start();
					BufferedReader stdInput_Wrapper = new BufferedReader(new InputStreamReader(process_Wrapper.getInputStream()));		
					String str_Wrapper = null;
					while ((str_Wrapper = stdInput_Wrapper.readLine()) != null){
						LOG.log(Level.FINE , str_Wrapper);
					}						
					if(process_Wrapper.waitFor() >= 8) {
						throw new IOException("robocopy failed with exit code " + process_Wrapper.exitValue());
					}
					LOG.log(Level.INFO , "robocopy successfully completed");
					stdInput_Wrapper.close();							    		
				}
				catch(Exception e) {					
					LOG.log(Level.SEVERE ,"error during robocopy", e);				
					out = e.getMessage();
					return out;
				}
				// The mode file goes into the secondary's conf/Persistence directory, so the
				// secondary's copy carries the same HA processor entry that updateMode set.
				try{															
					commandList_Module.add("robocopy");
					commandList_Module.add(robocopy_to_secondary_module);
					commandList_Module.add(fileLocation_Secondary_module);
					commandList_Module.add("module-startstop-processors.xml");
					ProcessBuilder pb_Module = new ProcessBuilder(commandList_Module);										
					Process process_Module = pb_Module.start();
					BufferedReader stdInput_Module = new BufferedReader(new InputStreamReader(process_Module.getInputStream()));
					String str_Module = null;
					while ((str_Module = stdInput_Module.readLine()) != null){
						LOG.log(Level.INFO , str_Module );
					}								
					if(process_Module.waitFor() >= 8) {
						throw new IOException("robocopy failed with exit code " + process_Module.exitValue());
					}
					LOG.log(Level.INFO , "robocopy successfully completed");					
					stdInput_Module.close();							
				}
				catch(Exception e) {					
					LOG.log(Level.SEVERE ,"Exception!", e);
					out = e.getMessage();
					return out;
				}
		    	
								
				
		    	// The primary's own network values reach its ha.conf only after the copies to the
		    	// secondary have finished. Like the secondary's values, they are checked, stored
		    	// and written only when changed. The virtual IP and install folder are the
		    	// exception and are always set.
		    	try {
		    		if(!primary_server_IP.equals(getHAConfigValue("PRIMARY_IP"))) {
		    		if(primary_server_IP==null || primary_server_IP.isEmpty()) {
		    			LOG.log(Level.SEVERE , "Primary IP cannot be null");
	    				out = bnd.getString("sdp.fos.primaryip.error");
	    				return out;
		    		}						
	    			else{			   					
	    				boolean primary_server_valid = isValidIPAddress(primary_server_IP);
		    			if(!primary_server_valid && !"true".equals(isSkipValidation)){
	     	    			LOG.log(Level.SEVERE , "Invalid primary Server IP");
	     	    			out = bnd.getString("common.invalid.field.error.msg", new String[]{bnd.getString("sdp.fos.configuration.primaryserver")});
	     	    			return out;
	     	    		}
		    			updateHAConfigValue("PRIMARY_IP",primary_server_IP);
		    			config_primary_final.setProperty("ipaddr",primary_server_IP);
	    			}
					}
					if(!nic_primary_server.equals(getHAConfigValue("PRIMARY_NIC"))) {
					if(nic_primary_server==null || nic_primary_server.isEmpty()){
		    			LOG.log(Level.SEVERE , "NIC address of primary server cannot be null");
	    				out = bnd.getString("sdp.fos.primary.nic.error");
	    				return out;
		    		}	    		
		    		else
					{
		    			if(!isValidNICAddress(nic_primary_server)) {
							LOG.log(Level.SEVERE , "Invalid Primary NIC address");
							out = bnd.getString("sdp.fos.primary.nic.invalid");
							return out;
						}
		    			updateHAConfigValue("PRIMARY_NIC",nic_primary_server);
		    			if (!nic_primary_server.startsWith("{")) {
		    				nic_primary_server = nic_prefix + nic_primary_server;
		    			}
		    			if(!nic_primary_server.endsWith("}")) {
		    				nic_primary_server = nic_primary_server + nic_suffix;
		    			}
		    			// As for the secondary, the table keeps the NIC as entered and the file
		    			// gets it in braces.
		    			config_primary_final.setProperty("publicIP.Ifname",nic_primary_server);
		    		    }
					}
					if(!subnet_primary_server.equals(getHAConfigValue("PRIMARY_SUBNET"))) {
	    			if((subnet_primary_server!=null && !subnet_primary_server.isEmpty()))
					{
						boolean subnet_primary_valid = isSubnetValid(subnet_primary_server);
						if(!subnet_primary_valid && !"true".equals(isSkipValidation)){
							LOG.log(Level.SEVERE , "invalid primary subnet mask");
							out = bnd.getString("sdp.fos.primary.subnet.invalid");
							return out;
						}
	    			  	updateHAConfigValue("PRIMARY_SUBNET",subnet_primary_server);
						config_primary_final.setProperty("publicIP.netmask",subnet_primary_server);
					}
					else {
	    	  			LOG.log(Level.SEVERE ,"Subnet mask of primary server is null!Default value will be taken");
					}					
					}
					// The virtual IP was already required and checked above; here it is written
					// into the primary's own ha.conf as publicIP.ipaddr.
					if(virtual_IP==null || virtual_IP.isEmpty()) {
    					LOG.log(Level.SEVERE , "Virtual IP address cannot be null");
						out = bnd.getString("sdp.fos.virtualip.error");
						return out;
					}					
					else{ 
						boolean isVirtualIP_valid = isValidIPAddress(virtual_IP);
						if(!isVirtualIP_valid && !"true".equals(isSkipValidation)){
							LOG.log(Level.SEVERE , "Invalid Virtual IP or Public IP");
							out = bnd.getString("sdp.fos.virtualip.invalid.class");
							return out;
						}
						config_primary_final.setProperty("publicIP.ipaddr",virtual_IP);
						try {
							config_primary_final.setProperty("repl.remoteinstallationDir",remote_installation_dir);
						}
						catch(Exception e){
							LOG.log(Level.SEVERE, "Exception while setting property", e);							
							out = e.getMessage();
							return out;
						}
					}					
					
				}
		    	catch(Exception e){
		    		LOG.log(Level.SEVERE, "error in setting property for primary server!", e);								
					out =  e.getMessage();
					return out;
				}
				}
				// The secondary's username and password go into the primary's own ha.conf under
				// the same rules as the primary's credentials above.
				if("haConfig_repl".equalsIgnoreCase(action)) {
				try {
					if(!username_secondary_server.equals(getHAConfigValue("SECONDARY_USERNAME"))) {
					if(username_secondary_server==null || username_secondary_server.isEmpty()){
	    				LOG.log(Level.SEVERE , "Username of secondary server cannot be null");
	    				out = bnd.getString("sdp.fos.secondaryusername.error");
    					return out;
					}
					else{					
	    				updateHAConfigValue("SECONDARY_USERNAME",username_secondary_server);
	    				config_primary_final.setProperty("repl.username",username_secondary_server);					
					}
					}
	    		if(password_secondary_server==null || password_secondary_server.isEmpty()){
	    			LOG.log(Level.SEVERE ,"Password of secondary server cannot be null");
	    			out = bnd.getString("sdp.fos.secondarypassword.error");
	    			return out;
	    		}
				else
				{
	    			if(!"*****".equals(password_secondary_server) && !password_secondary_server.equals(getDecryptPassword("SECONDARY_PASSWORD")))
					{
	    				updateHAConfigValue("SECONDARY_PASSWORD",password_secondary_server_encrypted);
	    				config_primary_final.setProperty("repl.password",password_secondary_server_encrypted);
					}
				}
				}
				catch(Exception e){
	    			LOG.log(Level.SEVERE ,"Exception", e);	    			
					out =  e.getMessage();
					return out;
				}
				}				
		    	try {
		    		// Overwrites the primary's conf/ha.conf for both actions; this is the last
		    		// file written.
		    		try (FileWriter writer = new FileWriter(fileLocation_HA_Primary, false)) {
		    			layout_primary_final.save(config_primary_final, writer);
		    		}
		    	}
		    	catch(Exception e){
		    		LOG.log(Level.SEVERE ,"Exception ", e);		  
					out =  e.getMessage();
					return out;
				}	
		    	LOG.log(Level.INFO ,"FOS configuration is completed successfully");
				// sendEMailNotification catches its own errors and returns "SUCCESS", so this path
				// returns "SUCCESS"; out stays "" only if the thread-local call itself throws.
				try {
					MDHThreadLocal.setAdditionalInfo("isCommonNotification", "true");
					String message = sendEMailNotification();
				   	LOG.log(Level.INFO,message);
				   	out = message;
				}
				catch (Exception e){
					LOG.log(Level.SEVERE, "Exception while sending mail:", e);
				} finally {
					MDHThreadLocal.removeAdditionalInfo("isCommonNotification");
				}
		    	return out;
			}
		    else {
	    	  	// Reached when the primary and secondary IPs are equal after cleaning.
	    	  	LOG.log(Level.SEVERE , "Primary and Secondary Server IP address cannot be same!");
				out = bnd.getString("sdp.fos.sameip.error");
				return out;
			}
		}
		else 
		{
	    	  // Reached when the secondary IP is empty.
	    	  LOG.log(Level.SEVERE , "secondary server IP address cannot be null!");
			  out = bnd.getString("sdp.fos.secondaryip.error");
			  return out;
		}
	}
}
