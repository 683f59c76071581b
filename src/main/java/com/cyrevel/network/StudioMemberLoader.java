/*
 * Builds a String ObjectLoader on thread id 2 and calls loadObject with a null URL and a success
 * callback whose body is empty.
 */
package com.cyrevel.network;

public class StudioMemberLoader{


    
    public void getStudioMembersInfo(){
        ObjectLoader<String> loader = new ObjectLoader<String>();
        loader.setThreadId(2);
        loader.loadObject(String.class, null, loader.new CallBack(){

            @Override
            public void onBodyObjectSuccess(boolean isFromCache, String resultObj) {
                
            }
            
        });
    }
}
