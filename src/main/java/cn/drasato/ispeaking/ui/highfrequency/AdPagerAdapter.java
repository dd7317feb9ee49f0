/*
 * Feeds a ViewPager with one full-size ImageView per entry of adlist. Each page loads the entry's
 * head picture, and a tap opens a screen chosen by the entry's urltype, and for urltype "3" also
 * by its linkSource. setAdlist swaps the list and notifies the pager. Because getItemPosition
 * reports every page as gone, the pager then rebuilds all pages from the new list. Each page view
 * is also its own key object, which isViewFromObject and destroyItem rely on.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AdHighfrequencyData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.ui.questionbank.ArticeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AdPagerAdapter extends PagerAdapter{
    /**
     * Starts empty, so getCount returns 0 before setAdlist is called. setAdlist stores the
     * caller's list reference, so the caller's later edits reach the pager only after another
     * notifyDataSetChanged.
     */
    private List<AdHighfrequencyData.Frequency> adlist=new ArrayList<>();
    private Context context;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;
    public  AdPagerAdapter(Context context){
        this.context=context;
    }

    public List<AdHighfrequencyData.Frequency> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<AdHighfrequencyData.Frequency> adlist) {
        this.adlist = adlist;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so it destroys and re-instantiates each one. Pages therefore never
        // keep an image or click target from a previous list.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return adlist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so this cast always matches what instantiateItem added.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView imageview=new ImageView(context);
        ViewGroup.LayoutParams layout=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageview.setLayoutParams(layout);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        // The application context goes to the image loader, and the placeholder mipmap shows until
        // the picture arrives.
        ImageLoaderManager.disPlayImage(context.getApplicationContext(),adlist.get(position).getHEAD_PIC_URL(),R.mipmap.hight_fre_viewpage_holder,imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up at tap time, not when the page was built, so it is read
                // from whatever list adlist holds at that moment.
                String urltype=adlist.get(position).getUrltype();
                // A null urltype, or any value other than "1", "2" or "3", makes the tap do
                // nothing.
                if(urltype!=null){
                    if(urltype.equals("1")){
                        Intent detailIntent = new Intent(context, AnswerDetailActivity.class);
                        String name=adlist.get(position).getName();
                        String pid=adlist.get(position).getPAPER_ID();
                        String tid=adlist.get(position).getTeacherId();
                        detailIntent.putExtra("tid",tid);
                        detailIntent.putExtra("pid",pid);
                        detailIntent.putExtra("name",name);
                        context.startActivity(detailIntent);
                    }else if(urltype.equals("2")){
                        Intent detailIntent = new Intent(context, AdWebActivity.class);
                        // The entry's CONTENT string is passed as the page address.
                        detailIntent.putExtra("url",adlist.get(position).getCONTENT());
                        context.startActivity(detailIntent);
                    }else if(urltype.equals("3")){
                        String linkSource=adlist.get(position).getLinkSource();
                        // All three linkSource branches open the article screen with the same
                        // title, share title and article id. They differ in the link they pass and
                        // in extra values, and a null or unmatched linkSource does nothing.
                        if(linkSource!=null){
                            if(linkSource.equals("2")){
                                Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                                detailIntent.putExtra("title",adlist.get(position).getArticleTitle());
                                detailIntent.putExtra("sharetitle",adlist.get(position).getArticleTitle());
                                detailIntent.putExtra("articleId",adlist.get(position).getArticleId());
                                // Only this branch adds isDryCargo, and it takes its link from
                                // getHtmlPath instead of getArticleLinkAddress.
                                detailIntent.putExtra("isDryCargo",true);
                                detailIntent.putExtra("linkAddress",adlist.get(position).getHtmlPath());
                                context.startActivity(detailIntent);

                            }else if(linkSource.equals("3")){
                                Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                                detailIntent.putExtra("title",adlist.get(position).getArticleTitle());
                                detailIntent.putExtra("sharetitle",adlist.get(position).getArticleTitle());
                                detailIntent.putExtra("articleId",adlist.get(position).getArticleId());
                                detailIntent.putExtra("linkAddress",adlist.get(position).getArticleLinkAddress());
                                // Only this branch adds the booking course URL.
                                detailIntent.putExtra("bookingCourseURL",adlist.get(position).getBookingCourseURL());
                                context.startActivity(detailIntent);
                            }else if(linkSource.equals("1")){
                                Intent detailIntent = new Intent(context, ArticeDetailActivity.class);
                                detailIntent.putExtra("title",adlist.get(position).getArticleTitle());
                                detailIntent.putExtra("sharetitle",adlist.get(position).getArticleTitle());
                                detailIntent.putExtra("articleId",adlist.get(position).getArticleId());
                                detailIntent.putExtra("linkAddress",adlist.get(position).getArticleLinkAddress());
                                context.startActivity(detailIntent);
                            }
                        }


                    }

                }
            }
        });
        // The page is attached to the container here before being returned, because the pager
        // expects instantiateItem to add the view itself.
        container.addView(imageview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageview;
    }
}
