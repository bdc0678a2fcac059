/*
 * Wraps the product endpoints: listing and searching, fetching one product for the home page, the
 * edit page or elsewhere, saving a product with its detail images, and managing favourites and a
 * product's status. Each method fills a new map with string parameters and adds BaseApi's userId,
 * read at call time, under both uid and userId. It then calls BaseApi's post, or upLoad for the
 * save that carries files. Numbers are turned into text with + "", so a pageNo of 2 is sent as
 * "2".
 */
package com.welrivan.mall.api;

import android.content.Context;

import com.welrivan.mall.entity.Products;
import com.welrivan.mall.httpUtils.RequestListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ProductsApi extends BaseApi{
	
	 	 /**
	 	  * Both query overloads use this path. The search version sends keyWord instead of the
	 	  * sort, category, query and area values.
	 	  */
	 	 private static final String QUERY_URL = "/product/getIndexProductList.json?";//获取商品列表
	     private static final String QUERYINFO_URL = "/product/getProductFromIndexById.json?";//详情
	     /**
	      * ProductById uses this path and getProductInfoFromEditById uses the next one. They send
	      * identical parameters and differ only in path.
	      */
	     private static final String PRODUCTBYID_URL = "/product/getProductById.json?";
	     private static final String QUERYPRODUCTFROMEDITBYID_URL = "/product/getProductFromEditById.json?";
	     /**
	      * insert sends to this path through upLoad rather than post, because it carries image
	      * files.
	      */
	     private static final String INSERT_URL = "/product/save.json?";//新增或修改商品
	     private static final String COLLECTION_URL = "/user/saveCollection.json?";//收藏商品
	     private static final String CANCLECOLLECTION_URL = "/user/cancelCollection.json?";//取消商品收藏
	     private static final String COLLECTIONLIST_URL = "/user/getCollectionList.json?";//获取收藏列表
	     private static final String UPDATESTATUS_URL = "/product/updateStatus.json?";//变更商品状态
	     
	
	 	/**
         * 商品列表
         * 
         * @param context
         * @param pageNo
         *            
         * @param requestListener
         * @throws Exception
         */
        public <T> void query(Context context,int pageNo,String sortVal,String categoryVal,String queryVal,String areaId,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // pageNo + "" turns the int into decimal text. sortVal, categoryVal, queryVal and
                // areaId go in as given, null included.
                params.put("pageNo", pageNo + "");
                params.put("sortVal", sortVal);
                params.put("categoryVal", categoryVal);
                params.put("queryVal", queryVal);
                params.put("areaId", areaId);
                params.put("uid", userId);
                params.put("userId", userId);

                post("商品列表", QUERY_URL, context, params, false, requestListener);
        }
        
        /**
         * 搜索
         * 
         * @param context
         * @param pageNo
         * @param requestListener
         * @throws Exception
         */
        public <T> void query(Context context,int pageNo,String keyword,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pageNo", pageNo + "");
                // The key is keyWord with a capital W.
                params.put("keyWord", keyword);
                params.put("uid", userId);
                params.put("userId", userId);

                // Overloads are chosen by parameter list, so a call shaped (context, int, String,
                // listener) lands here rather than in the filtered list.
                post("搜索商品列表", QUERY_URL, context, params, false, requestListener);
        }
        
        
        /**
         * 商品详情
         * 
         * @param context
         * @param productId
         * @param version
         * @param requestListener
         * @throws Exception
         */
        public <T> void queryInfo(Context context,String productId,String version,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productId", productId);
                // version is sent under the key productVersion. A null version stays a null map
                // value here.
                params.put("productVersion", version);
                params.put("uid", userId);
                params.put("userId", userId);

                post("商品详情列表", QUERYINFO_URL, context, params, true, requestListener);
        }
        
        /**
         * 首页商品详情列表
         * @param context
         * @param productId
         * @param version
         * @param status
         * @param requestListener
         * @throws Exception
         */
        public <T> void queryInfo(Context context,String productId,String version,int status,RequestListener requestListener)
                throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productId", productId);
                // version is already a String, so + "" leaves it unchanged, except that null
                // becomes the text "null". A status of 1 goes as "1".
                params.put("productVersion", version + "");
                params.put("status", status + "");
                params.put("uid", userId);
                params.put("userId", userId);
                
                // Same path as the other queryInfo overload; this one only adds status.
                post("首页商品详情列表", QUERYINFO_URL, context, params, true, requestListener);
        }
        
        /**
         * Fetches a product by id and code for screens other than the home and edit pages, as its
         * label says. Both values go in as given, beside the user identity.
         */
        public <T> void ProductById(Context context,String productId,String productCode,RequestListener requestListener)
                throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productId", productId);
                params.put("productCode", productCode);
                params.put("uid", userId);
                params.put("userId", userId);
                
                post("从首页和编辑页以外的地方获取商品详情", PRODUCTBYID_URL, context, params, true, requestListener);
        }
        
        /**
         * 进入商品编辑页时获取商品详情
         * 
         * @param context
         * @param productId
         * @param productCode
         * @param requestListener
         * @throws Exception
         */
        public <T> void getProductInfoFromEditById(Context context,String productId,String productCode,RequestListener requestListener)
                        throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productId", productId);
                params.put("productCode", productCode);
                params.put("uid", userId);
                params.put("userId", userId);

                post("进入商品编辑页时获取商品详情", QUERYPRODUCTFROMEDITBYID_URL, context, params, true, requestListener);
        }
        
        /**
         * 新增或修改商品
         * 
         * @param context
         * @param products
         * @param detailImages
         * @param requestListener
         * @throws Exception
         */
        public <T> void insert(Context context,Products products,List<File> detailImages,RequestListener requestListener)
                        throws Exception {
                // Each field of products is copied into the map, so a null products throws
                // NullPointerException at the first getter.
                HashMap<String, String> params = new HashMap<String, String>();
                // The product id goes under id here, not productId as in the other methods of this
                // class; the label marks this call as add-or-edit.
                params.put("id", products.getProductId());
                params.put("code", products.getCode());
                params.put("title", products.getTitle());
                params.put("description", products.getDescription());
                params.put("originalPrice", products.getOriginalPrice());
                params.put("pledgePrice", products.getPledgePrice());
                params.put("rentPrice", products.getRentPrice());
                // Getters followed by + "" are sent as their text form, so a value of 7 goes as
                // "7" and a null reference as "null". The other getters are put exactly as
                // returned.
                params.put("minRentDay", products.getMinRentDay()+"");
                params.put("categoryName", products.getCategoryName());
                params.put("categoryId", products.getCategoryId()+"");
                params.put("shoppingCenter", products.getShoppingCenter());
                params.put("shoppingCenterId", products.getShoppingCenterId()+"");
                params.put("platformExpress", products.getPlatformExpress()+"");
                params.put("selfCarrier", products.getSelfCarrier()+"");
                params.put("version", products.getVersion()+"");
                params.put("status", products.getStatus()+"");
                params.put("imagesUrls", products.getImagesUrls());
                params.put("address", products.getAddress());
                params.put("iSmainImageInFile", products.getiSmainImageInFile()+"");
                params.put("uid", userId);
                params.put("userId", userId);

                // upLoad receives the map plus the detailImages list, sent under the field name
                // "detailImages".
                upLoad("新增或修改商品", INSERT_URL, context, params, "detailImages", detailImages, true, requestListener);
        }
        
        /**
         * 商品收藏
         * 
         * @param context
         * @param productCode
         * @param requestListener
         * @throws Exception
         */
        public <T> void collection(Context context,String productCode,RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // collection and cencelcollection send identical parameters, keyed by productCode
                // rather than productId, and differ only in path.
                params.put("productCode", productCode);
                params.put("uid", userId);
                params.put("userId", userId);
                
                post("商品收藏", COLLECTION_URL, context, params, false, requestListener);
        }
        
        /**
         * 取消商品收藏
         * 
         * @param context
         * @param productCode
         * @param requestListener
         * @throws Exception
         */
        public <T> void cencelcollection(Context context,String productCode,RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productCode", productCode);
                params.put("uid", userId);
                params.put("userId", userId);
                
                post("取消商品收藏", CANCLECOLLECTION_URL, context, params, false, requestListener);
        }
        
        /**
         * 商品收藏列表
         * 
         * @param context
         * @param pageNo
         * @param requestListener
         * @throws Exception
         */
        public <T> void collectionList(Context context,int pageNo,RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                // Paged like the other lists: pageNo as decimal text plus the user identity.
                params.put("pageNo", pageNo+"");
                params.put("uid", userId);
                params.put("userId", userId);
               
                post("商品收藏列表", COLLECTIONLIST_URL, context, params, false, requestListener);
        }
        
        /**
         * 变更商品状态
         * 
         * @param context
         * @param productId
         * @param status
         * @param requestListener
         * @throws Exception
         */
        public <T> void updateStatus(Context context,String productId,int status,RequestListener requestListener) throws Exception {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productId", productId);
                // status goes as decimal text, so 2 becomes "2".
                params.put("status", status+"");
                params.put("uid", userId);
                params.put("userId", userId);
               
                // Passes true as post's flag, like the detail and save calls. The list, search and
                // favourites calls pass false.
                post("变更商品状态接口", UPDATESTATUS_URL, context, params, true, requestListener);
        }
}
