/*
 * Static helpers for network addresses, IP and port input checks, download URLs, file names and
 * extensions, and installed-package queries. None keeps state; each result depends only on its
 * arguments and what the platform reports.
 */
package my.renvivex.tvbstarawards.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.Spanned;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.renvivex.tvbstarawards.common.Common;

public class Utilities {

	/**
	 * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, in the
	 * order interfaces and their addresses are enumerated. It returns null when none qualifies or
	 * enumeration throws; the en != null test covers a null interface list.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}
	
	/**
	 * Builds a one-element filter array for a text field that accepts an edit only if the
	 * resulting text is a prefix of an IPv4 address with optional port: up to four dotted groups
	 * of 1 to 3 digits, then optionally ":" and up to 5 digits.
	 */
	public static InputFilter[] getIPInputFilter(){
		InputFilter[] ipFilter = new InputFilter[1];
		ipFilter[0] = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Deletions (end == start) are always accepted. Returning "" rejects the typed
				// text; returning null keeps it unchanged.
				if (end > start) {
					String destTxt = dest.toString();
					String resultingTxt = destTxt.substring(0, dstart)
							+ source.subSequence(start, end)
							+ destTxt.substring(dend);
					// The text is rebuilt as it would read after the edit, so partial input like
					// "192.168." passes while "192..1" or a fifth group does not.
					if (!resultingTxt
							.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\:(\\d{1,5}?)?)?)?)?)?)?)?)?")) {
						return "";
					} else {
						String[] splits = resultingTxt.split("\\.|\\:");
						for (int i = 0; i < splits.length; i++) {
							if (Integer.valueOf(splits[i]) > 255 && i < 4) {
								return "";
								}
							}
						if(resultingTxt.indexOf(":") != -1){
							String portNumber = resultingTxt.substring(resultingTxt.indexOf(":") + 1,resultingTxt.length());
							if(!portNumber.isEmpty() && (Integer.parseInt(portNumber) > 65535 || Integer.parseInt(portNumber) == 0)){
								return "";
							}
						}
					}
				}
				return null;
			}
		};
		return ipFilter;
	}

	/**
	 * Fills the fixed URL template's four positional placeholders with the server address, user
	 * id, server id and media id in that order; %s writes the ints as decimal text.
	 */
	public static String constructDownloadPath(String serverAddress,
			int userId, int serverId, int mediaId) {
		String mDownloadUrlPattern = "http://%1$s/RDLNA/remotedlna/cloud/accounts/%2$s/servers/%3$s/media/%4$s";

		return String.format(mDownloadUrlPattern, serverAddress, userId,
				serverId, mediaId);
	}

	/**
	 * Same as constructDownloadPath, with a document id in the third placeholder.
	 */
	public static String constructDownloadDocPath(String serverAddress,
			int userId, int docId) {
		String mDownloadUrlPattern = "http://%1$s/RDLNA/remotedlna/cloud/accounts/%2$s/documents/%3$s";

		return String.format(mDownloadUrlPattern, serverAddress, userId,
				docId);
	}

	public static boolean isIPAddressFull(String ipAddress) {
		boolean result = false;
		final Pattern IP_ADDRESS_PATTERN = Pattern
				.compile("((22[0-3]|2[0-1][0-9]|1[0-9]{2}|[1-9][0-9]|[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9][0-9]|[1-9]|0)\\.(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9][0-9]|[1-9]|0)\\.(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9][0-9]|[0-9])\\:([0-9]{1,5}))");
		Matcher matcher = IP_ADDRESS_PATTERN.matcher(ipAddress);
		if (matcher.matches()) {
			result = true;
		}
		return result;
	}

	/**
	 * Rejects a name containing any of ten characters: \ / : * " < > | ? and the single quote; an
	 * empty string passes.
	 */
	public static boolean isValidfileName(String input) {
		boolean valid = true;
		if (input.contains("\\") || input.contains("/") || input.contains(":")
				|| input.contains("*") || input.contains("\"")
				|| input.contains("<") || input.contains(">")
				|| input.contains("|") || input.contains("?")
				|| input.contains("'")) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Accepts 1 to 5 digits with a value from 1 to 65534: "8080" passes, while "0", "65535", "-1"
	 * and "123456" fail.
	 */
	public static boolean isValidPortNumber(String input) {
		boolean valid = false;
		if(input.matches("\\d{1,5}")){
			int portNumber = Integer.parseInt(input);
			if(portNumber > 0 && portNumber < 65535){
				valid = true;
			}else{
				valid =false;
			}
		}else{
			valid = false;
		}
		return valid;
	}
	
	public static String getExt(String filename){
		// "Photo.JPG" gives "jpg". No dot, a leading dot only (".x") or a trailing dot gives "".
		int lastIndex = filename.lastIndexOf('.');
		
		return lastIndex > 0 ? filename.substring(lastIndex + 1, filename.length()).toLowerCase() : "";
	}
	
	/**
	 * True when the package's application has the FLAG_SYSTEM bit set.
	 */
	public  static boolean isSystemPackage(PackageInfo pkgInfo) {
	    return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
	            : false;
	}
	
	   /**
     * Returns true if the package has a launch intent.
     */
    public static boolean isStartable(PackageManager packageManager,  String packageName) {
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            return true;
        } else {
            return false;
        }
    }
    
	/**
	 * Returns the text after the last "/" when that slash is not the first character: "dir/a.txt"
	 * gives "a.txt", "dir/" gives "" and "/a.txt" is returned unchanged.
	 */
	public static String getTrimFileName(String file){
		int lastIndex = file.lastIndexOf("/");
		return lastIndex > 0 ? file.substring(lastIndex + 1, file.length()) : file;
	}
	
	/**
	 * Media types other than Audio, Video and Photo, and null, give null.
	 */
	public static String getFileExtFromType(Common.MediaType type){
		String extension = null;
		if(type == Common.MediaType.Audio){
			extension ="mp3";
		}else if(type == Common.MediaType.Video){
			extension ="mp4";
		}else if(type == Common.MediaType.Photo){
			extension ="jpg";
		}
		
		return extension;
	}
}
