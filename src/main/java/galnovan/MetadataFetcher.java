/*
 * Requests metadata for a type over HTTP with Volley, picks one entry by index, and reports its
 * directory, name prefix and item count. Volley delivers the response on the main thread, which
 * lets the handlers show toasts directly. callback runs only when the entry parses; JSON errors
 * and network errors end in a toast instead.
 */
package galnovan;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetadataFetcher {
    private static RequestQueue queue;

    public static void fetchMetadata(final Context context, String type, final int index, final MetadataCallback callback){
        StringRequest request = new StringRequest("https://api.example/mysqlhelper.php?TYPE=" + type, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray dataArray=jsonObject.getJSONArray("metadata");
                    // index selects an element of the "metadata" array. An index past the end
                    // throws JSONException, which ends in the toast.
                    JSONObject metadata=dataArray.getJSONObject(index);
                    String directory=metadata.getString("LogoDirectory");
                    String namePrefix=metadata.getString("NameSeq");
                    // TotalItems arrives as a string and is parsed to an int here, e.g. "45" gives
                    // 45.
                    int itemCount=Integer.parseInt(metadata.getString("TotalItems"));

                    callback.onMetadataLoaded(directory,namePrefix,itemCount);
                } catch (JSONException e) {
                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context,"No Internet",Toast.LENGTH_LONG).show();
            }
        });
        // One request queue serves every call, so its dispatcher threads are started only once.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }

    public interface MetadataCallback{
        void onMetadataLoaded(String folder, String namePrefix, int itemCount);
    }
}
