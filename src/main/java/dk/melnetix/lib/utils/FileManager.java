package dk.melnetix.lib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileManager{
    
    private static final String TAG = FileManager.class.toString();
    
    /**
     * Reads the contents of a file from the assets folder into a string.
     * Uses the given context for retrieving the assets.
     * 
     * @param filename File to read
     * @param context Activity context
     * @return The contents of the file as a string
     */
    public static String readFileAsStringFromAssets(String filename, Context context) {
        
        
        // Returns "" when the asset can't be opened or read, the same as for an empty file.
        String result = "";
        try {
            InputStreamReader reader = new InputStreamReader(new BufferedInputStream(context.getAssets().open(filename)));
            
            char buf[] = new char[1024];
            int nread = -1;
            
            try {
                while ((nread = reader.read(buf, 0, 1024)) != -1) {
                    // The reader decodes in the platform charset and keeps a multi-byte character
                    // split across two reads whole.
                    result = result + new String(buf, 0, nread);
                }
            } finally {
                reader.close();
            }
        } catch (IOException ioe) {
            Log.e(TAG, "Could not retrieve " + filename + ", because: " + ioe.getMessage());
        }
        
        return result;
    }
    
    
    /**
     * Reads the contents of a file into a string.
     * Every line is terminated with "\n".
     * @param fileName Input file name
     * @return The contents of the file as a string
     * @throws IOException if the file name is null, the file does not exist, is a directory etc.
     */
    public static String readFileAsString(String fileName) throws IOException {
        if (fileName == null) {
            throw(new IOException("File name is null."));
        }
        
        // Line endings are turned into "\n", and a final "\n" is added even when the file had
        // none.
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        
        try {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            
            while (line != null) {
                sb.append(line);
                sb.append("\n");
                line = br.readLine();
            }
            return sb.toString();
        } finally {
            br.close();
        }
    }
    
    /**
     * Writes the given string to a file at the specified files path.
     * 
     * @param data The data to write
     * @param absolutePath The absolute path of the file to write to
     * @return True, if the data was written, false otherwise
     */
    public static boolean writeStringToFile(String data, String absolutePath, Context context){
        
        
        try {
            File saveFile = new File(absolutePath);
            // An existing file is overwritten from the start, not appended to.
            if (!saveFile.exists() && !saveFile.createNewFile()) {
                throw new IOException("File does not exist and can not be created!");
            }
            
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                // The text is encoded in the platform default charset. IO errors are logged and
                // give false.
                osw.write(data);
                
                // everything is saved
                osw.close();
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not write file " + absolutePath + " because " + e.toString());
        }
        return false;
    }
    
    /**
     * Writes the given bytes to a file at the specified files path.
     * 
     * @param bytes The data to write
     * @param absolutePath The absolute path of the file to write to
     * @param context Application context
     * @return True, if the bytes were written, false otherwise
     */
    public static boolean writeBytesToFile(byte[] bytes, String absolutePath, Context context){
        
        
        try {
            File saveFile = new File(absolutePath);
            if (!saveFile.exists() && !saveFile.createNewFile()) {
                throw new IOException("File does not exist and can not be created!");
            }
            
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                fos.write(bytes);
                
                // everything is saved
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Could not write file " + absolutePath + " because " + e.toString());
        }
        return false;
    }
    
    /**
     * Unzip file from assets and save to file system
     * 
     * @param absoluteFilePath The path of the zip file in the assets
     * @param destAbsoluteFilePath The destination path in filesystem
     * @param assetManager The asset manager to open the zip file with
     */
    public static void unpackZipFromAssets(String absoluteFilePath, String destAbsoluteFilePath, AssetManager assetManager){
        try {
            // Errors are logged and not passed on, so callers can't tell whether anything was
            // unpacked.
            unpackZipFromInputStream(assetManager.open(absoluteFilePath), destAbsoluteFilePath);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Handles unzip of file from any valid {@link InputStream}. Closes the InputStream when done.
     * @param in
     * @param destAbsolutePath
     */
    private static void unpackZipFromInputStream(InputStream in, String destAbsolutePath){
        ZipInputStream zin = new ZipInputStream(in);
        FileOutputStream fout = null;
        try {
            // Entries are read one after another. Directory entries are placed at dest + "/" +
            // name, but file entries at dest + name, so destAbsolutePath must end in a separator
            // for files.
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                
                if (ze.isDirectory()) {
                    // Entries whose canonical path falls outside the destination, such as "../x",
                    // are skipped and not written.
                    if (!isInsideDir(destAbsolutePath + "/" + ze.getName(), destAbsolutePath)) {
                        Log.w(TAG, "Skipped zip entry outside destination: " + ze.getName());
                        continue;
                    }
                    dirChecker(destAbsolutePath + "/" + ze.getName());
                } else {
                    if (!isInsideDir(destAbsolutePath + ze.getName(), destAbsolutePath)) {
                        Log.w(TAG, "Skipped zip entry outside destination: " + ze.getName());
                        continue;
                    }
                    // The parent directories are made here, as a file entry may come before its
                    // directory entry, or without one.
                    dirChecker(new File(destAbsolutePath + ze.getName()).getParent());
                    fout = new FileOutputStream(destAbsolutePath + ze.getName());
                 
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    } 
                    
                    Log.d(TAG, "Unzipped: " + destAbsolutePath +  ze.getName()); 
                    
                    zin.closeEntry();
                    
                    //Close the output files             
                    fout.close();
                }
            }
            zin.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // After an error this closes the streams still open; closing again does nothing.
            try {
                if (fout != null) {
                    fout.close();
                }
                zin.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        
    }
    
    private static boolean isInsideDir(String path, String baseDir) throws IOException {
        // Canonical paths resolve ".." and symlinks before comparing. The separator is added so
        // that "/a/bc" does not count as inside "/a/b".
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
    
    /**
     * Returns true only when this call created the directory. It returns false both when the
     * directory already existed and when creation failed.
     */
    public static boolean dirChecker(String absolutePath) {
        File f = new File(absolutePath);
        
        if(!f.isDirectory()) {
            return f.mkdirs();
        }
        return false;
    }
    
    /**
     * Unzips a local zip file
     * 
     * @param zipAbsolutePath The absolute path of the zip file
     * @param destAbsolutePath The absolute path to unzip the files to
     * @return True, if the zip file could be opened, false otherwise
     */
    public static boolean unpackZip(String zipAbsolutePath, String destAbsolutePath) {
        boolean result = false;
        
        try {
            dirChecker(destAbsolutePath);
            // A true result means only that the zip opened; errors while unpacking are logged
            // inside.
            unpackZipFromInputStream(new FileInputStream(zipAbsolutePath), destAbsolutePath);
            result = true;
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
            result = false;
        }
        return result;
    }
    
    /**
     * Helper function to read the stream
     * @param in BufferedInputSteam
     * @return the body as string
     * @throws IOException from BufferedInputStream
     */
    
    public static String readStream(BufferedInputStream in) throws IOException{
        
        String result = "";
        
        InputStreamReader reader = new InputStreamReader(in);
        char[] buffer = new char[1024];
        int count = -1;
        
        while ((count = reader.read(buffer, 0, 1024)) != -1) {
            // The reader keeps a character split across two reads whole, as in
            // readFileAsStringFromAssets.
            result = result + new String(buffer ,0 ,count);
        }
        
        return result;
        
    }
    /**
     * Creates the file at the specified absolute path if it does not exist.
     * @param absolutePath
     * @return True, if the file was created, false otherwise
     */
    public static boolean fileChecker(final String absolutePath){
        
        File f = new File(absolutePath);
        
        if (!f.exists()){
            try {
                // Returns false when the file already exists, just like when creating it fails.
                return f.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "Could not create file: " + absolutePath);
                Log.e(TAG, e.getMessage());
            }
        }
        return false;
    }
    
    public static boolean dirExistsAtRelativePath(String relativePath, Context context){
        File f = new File(getAbsoluteFilesPath(context) + relativePath);
        return f.exists() && f.isDirectory();
    }
    
    public static String getAbsoluteFilesPath(Context context){
        
        if (hasExternalStorage()) {
            // Falls back to "/" when the external files dir is not available. If there is no
            // external storage, a null context throws.
            return context == null ? "/" : (context.getExternalFilesDir(null) == null ? "/" : context.getExternalFilesDir(null).getAbsolutePath() + "/");
        }

        return context.getFilesDir().getAbsolutePath() + "/";
    }
    
    public static boolean hasExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
    }

    
    public static boolean fileExistsAtRelativePath(String relativePath, Context context){
        File f = new File(getAbsoluteFilesPath(context) + relativePath);
        return f.exists() && !f.isDirectory();
    }
    
    /**
     * Delete all files in directory as well as the directory itself
     * @param relativePath
     * @param context
     */
    public static boolean deleteDirAtPath(String relativePath, Context context){
        
        boolean success = false;
        
        File f = new File(getAbsoluteFilesPath(context) + relativePath);
        if (!f.isDirectory()){
            Log.e(TAG, "Could not delete: '" + f.getAbsolutePath() + "' is not a directory.");
        }
        else if (f.listFiles() == null){
            Log.e(TAG, "Could not delete: '" + f.getAbsolutePath() + "'. listFiles returns null.");
        }
        else{
            for (File sf : f.listFiles()){
                // Only non-empty subdirectories recurse, and relativePath needs a trailing
                // separator for the path to join, so the recursion adds one. Empty ones are
                // deleted directly.
                if (sf.isDirectory() && sf.list().length != 0){
                    deleteDirAtPath(relativePath + sf.getName() + "/", context);
                } else{
                    String name = sf.getName();
                    if (!sf.delete()){
                        Log.w(TAG,"Could not delete: " + name);
                    }
                }
            }
            // The directory itself is deleted only if everything inside it went, so success is
            // false after any leftover.
            success = f.delete();
        }
        return success;
    }
    public static boolean deleteFileAtPath(String relativePath, Context context) {
    	boolean result = false;
    	// The extra "/" gives "//" because the base already ends in "/"; File treats the doubled
    	// separator as one.
    	File f = new File(getAbsoluteFilesPath(context) + "/" + relativePath);
    	if (f.delete()){
    		Log.d(TAG, "Deleted: " + f.getName());
    		result = true;
    	} else {
    		Log.w(TAG, "Could not delete: " + f.getName());
    	}
    	return result;
    }
    
    /**
     * Returns the amount of available disk space on the external storage in Gbs
     * @return the number of Gb
     */
    public static double getAvailableExternalDiskspace() {
    	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	// Multiplied as doubles to avoid int overflow on large volumes. For example, 1,048,576
    	// blocks of 4096 bytes gives 4.0.
    	double sdAvailSize = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize();
    	//One binary gigabyte equals 1,073,741,824 bytes.
    	return sdAvailSize / 1073741824;
    }
    
    public static double getAvailableInternalDiskspace() {
    	File path = Environment.getDataDirectory();
    	StatFs stat = new StatFs(path.getPath());
    	double blockSize = stat.getBlockSize();
    	double availableBlocks = stat.getAvailableBlocks();
    	return (blockSize * availableBlocks)/1073741824;
    }
}
