/*
 * Holds word translations loaded from comma-separated lines of type, original text and
 * translation, and applies them to text. Lines whose type starts with R add whole-word entries.
 * Lines whose type starts with S add entries matched at the start or end of a word, kept in load
 * order. Lookups ignore case. translateLine splits text at whitespace and tries each word against
 * the whole-word table before the start-or-end table.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class Translations {
   protected Hashtable translatedByKey, translatedByPrefix;
   protected List orderedKeys;
   protected boolean enabled;

   public Translations(){
      translatedByKey= new Hashtable();
      orderedKeys= new ArrayList();
      translatedByPrefix= new Hashtable();
      enabled= true;
   }

   public boolean isEnabled(){
      return enabled;
   }

   public void setEnabled(boolean enabled){
      this.enabled= enabled;
   }

   public void load(URL url) throws IOException {
      URLConnection connect;
      (connect= url.openConnection()).connect();
      load(connect.getInputStream());
   }

   /**
    * Clears all tables before reading, so a read that fails partway leaves only the entries read
    * so far.
    */
   public void load(InputStream is) throws IOException {
      // Reset everything.
      translatedByKey.clear();
      translatedByPrefix.clear();
      orderedKeys.clear();
      BufferedReader reader= new BufferedReader(new InputStreamReader(is));
      try{
         for(;;){
            final String line= reader.readLine();
            if(null != line){
                 StringTokenizer tokens= new StringTokenizer(line, ",");
                 // A line is used only if it has exactly three comma-separated fields and a type
                 // beginning with R or S; any other line is skipped.
                 if(3 == tokens.countTokens()){
                    final String type= tokens.nextToken();
                    // Add to the type table, ignoring case when adding.
                    final String origText= tokens.nextToken(), trText= tokens.nextToken();
                    switch(String.valueOf(type.charAt(0))){
                       case "R": addKey(origText, trText); break;
                       case "S": addPrefix(origText, trText); break;
                    }
                 }
             }
             if(null == line)
                break;
         }
      }
      finally{
         // Clean up.
         try{ reader.close(); }
         catch(final IOException ignored){
         }
         try{ is.close(); }
         catch(final IOException ignored){
         }
      }
   }

   public void addKey(String key, String translated){
      translatedByKey.put(key.toLowerCase(), translated);
   }

   public void addPrefix(String key, String translated){
      key= key.toLowerCase();
      orderedKeys.add(key);
      translatedByPrefix.put(key, translated);
   }

   public String translatePrefixed(String source){
      final String lowerCased= source.toLowerCase();
      String translated= source;
      // The first entry in load order that matches wins. A start match replaces the beginning and
      // keeps the rest in its original case, so the entry re to xx turns "Replay" into "xxplay".
      for(int i= 0; i < orderedKeys.size(); i++){
         final String nextPrefix= (String)orderedKeys.get(i);
         if(lowerCased.length() >= nextPrefix.length()){
            if(lowerCased.startsWith(nextPrefix)){
               translated= (String)translatedByPrefix.get(nextPrefix);
               translated += source.substring(nextPrefix.length(), source.length());
               break;
            }
            else if(lowerCased.endsWith(nextPrefix)){
               final int index= source.length() - nextPrefix.length();
               translated= source.substring(0, index) + translatedByPrefix.get(nextPrefix);
               break;
            }
         }
      }
      return translated;
   }

   public String translateKey(String key){
      final String lowerKey= key.toLowerCase();
      return translatedByKey.containsKey(lowerKey)? (String)translatedByKey.get(lowerKey): key;
   }

   public String translateLine(String source){
      final StringBuilder line= new StringBuilder();
      String token, translated;
      for(final StringTokenizer tokens= new StringTokenizer(source); tokens.hasMoreTokens();){
         token= tokens.nextToken();
         translated= translateKey(token);
         // Check if there are any prefix matches.
         if(translated == token)
            translated= translatePrefixed(token);
         // Runs of whitespace become a single space, and the result ends with a trailing space.
         line.append(translated).append(' ');
      }
      return line.toString();
   }
}
