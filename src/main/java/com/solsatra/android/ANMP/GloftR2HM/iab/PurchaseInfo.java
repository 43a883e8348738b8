package com.solsatra.android.ANMP.GloftR2HM.iab;

/*
 * Holds the ids of a purchase waiting for confirmation
 */
class PurchaseInfo
{
    /**
     * Ids are stored as given and may be null. A null notify id still cannot be used as a key in
     * the purchase queue.
     */
    private String notifyID = null;
    private String itemID   = null;
    private String orderID  = null;
    
    /*
     * Purchase info constructor, stores the given ids
     */
    public PurchaseInfo(String notifyID,
                        String itemID,
                        String orderID)
    {
        setNofifyID(notifyID);
        setItemID(itemID);
        setOrderID(orderID);
    }
    
    //Getters and Setters for the list
    
    public String getItemID(){
        
        return itemID;
    }
    
    /**
     * The spelling is kept because the purchase queue reads its key through this getter.
     */
    public String getNofifyID(){
        
        return notifyID;
    }

    public String getOrderID(){
        
        return orderID;
    }
    
    public void setItemID(String itemID_){
        
        itemID = itemID_;
    }
    
    public void setNofifyID(String notifyID_)
    {
        notifyID = notifyID_;
    }

    public void setOrderID(String orderID_){
        
        orderID = orderID_;
    }
}
