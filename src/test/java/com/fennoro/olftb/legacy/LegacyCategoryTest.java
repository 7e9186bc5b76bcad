/*
 * Walks the home page's category zones in backend.legacy.zones, where each zone key maps to a list
 * of plates. placed creates a shop product and places it on the plate at a given index of a zone.
 * A test then starts the zone activity, waits for its grid, taps a plate tile to capture the
 * Intent for that plate, and starts the plate screen with it. Custom-made and auction items go on
 * to AuctionDetailActivity, whose labels and favourite and cart buttons are checked against the
 * backend.
 */
package com.fennoro.olftb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fennoro.olftb.R;
import com.fennoro.olftb.activity.AuctionDetailActivity;
import com.fennoro.olftb.activity.DesignActivity;
import com.fennoro.olftb.activity.DesignActivity2;
import com.fennoro.olftb.activity.GardenMangerActivity;
import com.fennoro.olftb.activity.OutsideProductActivity;
import com.fennoro.olftb.activity.PersonMadeActivity;
import com.fennoro.olftb.activity.PersonMadeActivity2;
import com.fennoro.olftb.activity.ShootSellActivity;
import com.fennoro.olftb.activity.ShootSellActivity3;

import org.junit.Test;

import java.util.List;

import backend.Accounts;
import backend.Legacy;
import backend.LegacyPosts;
import backend.Shop;

/** The home page's category zones: each zone's products, its plates, their filters, and the custom/auction detail. */
public class LegacyCategoryTest extends LegacyTest {

    private Shop.Product placed(String name, double price, List<Legacy.Plate> zone, int plate) {
        // The returned product can still be changed afterwards; the outdoor test gives one a
        // second supplier this way.
        return backend.legacy.place(backend.shop.product(name, price), zone.get(plate));
    }

    @Test
    public void theDesignZoneListsItsProductsAndATileOpensOnePlate() {
        signIn("13800000041");
        List<Legacy.Plate> design = backend.legacy.zones.get(Legacy.DESIGN);
        placed("平面设计", 300, design, 0);
        placed("别墅空间设计", 5000, design, 1);
        // The outdoor product lets the design grid's count of 2 show that other zones' products
        // are left out.
        placed("罗马伞", 460, backend.legacy.zones.get(Legacy.OUTDOOR), 1);
        DesignActivity zone = start(DesignActivity.class, new Intent());
        GridView all = rows(zone.findViewById(R.id.home_design_gridview), 2);
        assertTrue(texts(row(all, 1)).contains("别墅空间设计"));
        quiet();
        // The ll_kj tile opens DesignActivity2 for plate 1 of the design zone, with that plate's
        // plateId in the id extra.
        click(zone, R.id.ll_kj);
        Intent open = nextStarted(zone);
        assertEquals(DesignActivity2.class.getName(), started(open));
        assertEquals(design.get(1).plateId, open.getStringExtra("id"));

        DesignActivity2 plate = start(DesignActivity2.class, open);
        // Only the product placed on that plate is listed.
        ListView space = rows((ListView) plate.findViewById(R.id.lv_furniture), 1);
        assertTrue(texts(row(space, 0)).contains("别墅空间设计"));
    }

    @Test
    public void theGardenZoneIsSearchedByKeyword() {
        signIn("13800000041");
        List<Legacy.Plate> garden = backend.legacy.zones.get(Legacy.GARDEN);
        placed("草坪修剪", 200, garden, 3);
        placed("庭院设计", 3000, garden, 0);
        GardenMangerActivity zone = start(GardenMangerActivity.class, new Intent());
        GridView list = rows(zone.findViewById(R.id.home_design_gridview), 2);
        click(zone, R.id.tv_search);
        // Searching with an empty keyword shows this toast instead of searching.
        assertEquals("请输入关键字", toast());
        type(zone, R.id.search_key_et, "草坪");
        click(zone, R.id.tv_search);
        // Only 草坪修剪 matches 草坪, so the grid drops from two rows to one.
        rows(list, 1);
        assertTrue(texts(row(list, 0)).contains("草坪修剪"));
    }

    @Test
    public void aCustomMadePlateOpensItsItemsDetailAsCustomMade() {
        Accounts.User user = signIn("13800000041");
        // A "custom" service is expected to show on the detail as 私人订制, with its size and without
        // the cart button.
        LegacyPosts.Service bed = backend.legacy.posts.service(user.id, "custom", "儿童床定制", 2600);
        bed.size = "1.5米";
        List<Legacy.Plate> custom = backend.legacy.zones.get(Legacy.CUSTOM);
        backend.legacy.place(bed.product, custom.get(0));
        PersonMadeActivity zone = start(PersonMadeActivity.class, new Intent());
        rows((GridView) zone.findViewById(R.id.home_design_gridview), 1);
        quiet();
        click(zone, R.id.ll_cgdz);
        Intent open = nextStarted(zone);
        assertEquals(custom.get(0).plateId, open.getStringExtra("id"));

        PersonMadeActivity2 plate = start(PersonMadeActivity2.class, open);
        clickRow(rows((ListView) plate.findViewById(R.id.lv_furniture), 1), 0);
        Intent item = nextStarted(plate);
        assertEquals(AuctionDetailActivity.class.getName(), started(item));
        AuctionDetailActivity detail = start(AuctionDetailActivity.class, item);
        waitFor(() -> "儿童床定制".equals(text(detail, R.id.tv_name)));
        assertEquals("私人订制", text(detail, R.id.tv_style));
        assertEquals("1.5米", text(detail, R.id.tv_size));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_car).getVisibility());
    }

    @Test
    public void anAuctionItemIsKeptAsAFavouriteAndPutInTheCartFromItsDetail() {
        Accounts.User user = signIn("13800000041");
        LegacyPosts.Service chair = backend.legacy.posts.service(user.id, "auction", "红木圈椅", 2600);
        List<Legacy.Plate> auctions = backend.legacy.zones.get(LegacyPosts.AUCTION);
        backend.legacy.place(chair.product, auctions.get(0));
        ShootSellActivity zone = start(ShootSellActivity.class, new Intent());
        rows((GridView) zone.findViewById(R.id.shoot_gridview), 1);
        quiet();
        click(zone, R.id.ll_xxjj);
        ShootSellActivity3 plate = start(ShootSellActivity3.class, nextStarted(zone));
        clickRow(rows((ListView) plate.findViewById(R.id.lv_furniture), 1), 0);
        AuctionDetailActivity detail = start(AuctionDetailActivity.class, nextStarted(plate));
        // The price shows the double with a ¥ prefix, so 2600 becomes ¥2600.0.
        waitFor(() -> "¥2600.0".equals(text(detail, R.id.tv_price)));
        assertEquals("即拍寄买", text(detail, R.id.tv_style));

        click(detail, R.id.iv_favour);
        waitFor(() -> backend.legacy.favoursOf(user.id).contains(chair.product.id));
        // Waiting for load_content to hide before the second tap lets the first favourite toggle
        // finish. The second tap then removes the favourite again.
        waitFor(() -> detail.findViewById(R.id.load_content).getVisibility() == View.GONE);
        click(detail, R.id.iv_favour);
        waitFor(() -> backend.legacy.favoursOf(user.id).isEmpty());
        click(detail, R.id.iv_car);
        // The cart button adds the item as one cart line, and a toast confirms it.
        waitFor(() -> backend.shop.cartOf(user.id).size() == 1);
        waitFor(() -> "已加入购物车".equals(toast()));
    }

    @Test
    public void anOutdoorPlateIsFilteredByBrand() {
        signIn("13800000041");
        List<Legacy.Plate> outdoor = backend.legacy.zones.get(Legacy.OUTDOOR);
        placed("罗马伞", 460, outdoor, 1);
        Shop.Product other = placed("折叠遮阳伞", 199, outdoor, 1);
        // Giving the second product its own supplier code and name adds a second brand to the
        // plate's brand filter.
        other.supCode = "sup2";
        other.supName = "户外馆";
        OutsideProductActivity plate = start(OutsideProductActivity.class, new Intent().putExtra("title", "户外家具")
                .putExtra("id", outdoor.get(1).plateId).putExtra("id_three", outdoor.get(1).categoryId));
        ListView list = rows(listIn(plate.findViewById(R.id.outside_content)), 2);
        quiet();
        click(plate, R.id.brand_rl);
        ListView brands = listInWindow();
        // Item 2 of the brand list is 户外馆; choosing it sets the brand label and leaves only that
        // supplier's product.
        assertEquals("户外馆", brands.getAdapter().getItem(2));
        clickRow(brands, 2);
        assertEquals("户外馆", text(plate, R.id.brand_name));
        rows(list, 1);
        assertTrue(texts(row(list, 0)).contains("折叠遮阳伞"));
    }
}
