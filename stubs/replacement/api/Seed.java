// Part of the replacement API server (stands in for the app's unreachable backend): the state it
// starts with. Accounts (password 123456 unless noted): 13800000001 阿明 100601, 13800000002 小红
// 100602, 13800000003 桃源便利店 100603 (a merchant), 13800000004 老王 100604 (another community),
// and the guest 100616. Partner accounts for mthLogin: 13800000009 / 654321 (not bound) and
// 13800000001 / 123456 (bound to 100601).
package replacement.api;

import java.util.Arrays;

final class Seed {
    private Seed() {
    }

    static void into(Store s) {
        Store.Community taoyuan = s.findOrCreateCommunity("桃源居", "深圳市", "宝安区前进二路桃源居", "113.8894", "22.5823");
        Store.Community bihai = s.findOrCreateCommunity("碧海花园", "深圳市", "宝安区新安六路碧海花园", "113.8836", "22.5553");

        historic(s, "李白", "1", "02", "唐代诗人，字太白，号青莲居士，被后人誉为“诗仙”，诗风豪放飘逸。");
        historic(s, "杜甫", "1", "02", "唐代现实主义诗人，字子美，被尊为“诗圣”，其诗被称为“诗史”。");
        historic(s, "苏轼", "1", "01", "北宋文学家、书画家，号东坡居士，诗词文书画皆有大成。");
        historic(s, "岳飞", "1", "03", "南宋抗金名将，精忠报国，留下《满江红》等名篇。");
        historic(s, "诸葛亮", "1", "07", "三国时期蜀汉丞相，字孔明，鞠躬尽瘁，是智慧的化身。");
        historic(s, "李清照", "0", "03", "宋代女词人，号易安居士，婉约词派代表，有“千古第一才女”之称。");
        historic(s, "花木兰", "0", "04", "北朝民间叙事诗中的女英雄，替父从军，传颂千年。");
        historic(s, "班昭", "0", "09", "东汉史学家、文学家，续写《汉书》，著有《女诫》。");
        historic(s, "蔡文姬", "0", "06", "东汉末年女诗人，博学多才，精通音律，作《胡笳十八拍》。");

        Store.Customer ming = customer(s, "100601", "13800000001", "阿明", "李白", "1", "1988-02-15", taoyuan);
        ming.career = "IT";
        ming.motto = "远亲不如近邻";
        ming.tags = "运动，羽毛球，摄影";
        ming.experience = 30;
        ming.draws = 1;
        ming.mthUser = "mth_ming";
        ming.mthUserID = "M5002";
        s.gold(ming, 200, "新用户奖励200金币");
        Store.Customer hong = customer(s, "100602", "13800000002", "小红", "李清照", "0", "1992-03-08", taoyuan);
        hong.motto = "爱生活，爱烘焙";
        hong.tags = "美食，烘焙";
        hong.experience = 12;
        s.gold(hong, 50, "新用户奖励50金币");
        Store.Customer shop = customer(s, "100603", "13800000003", "桃源便利店", "", "1", "1980-01-01", taoyuan);
        shop.type = "1";
        shop.industryType = "2";
        shop.shopIntroduce = "小区门口的便利店，日用百货、水果零食，满30元免费送货上门。";
        shop.shopAddress = "桃源居东门12号";
        shop.serviceScope = "桃源居及周边小区";
        shop.businessScope = "日用百货、水果、零食、饮料";
        Store.Customer wang = customer(s, "100604", "13800000004", "老王", "苏轼", "1", "1965-01-20", bihai);
        wang.motto = "退休生活，钓鱼养花";
        wang.experience = 70;
        Store.Customer guest = customer(s, Store.GUEST_ID, "", "游客", "", "1", "", taoyuan);
        guest.password = "";

        s.mthAccounts.add(mth("M5001", "mth_zhang", "13800000009", "654321"));
        s.mthAccounts.add(mth("M5002", "mth_ming", "13800000001", "123456"));

        SocialApi.link(s, ming.id, hong.id);
        SocialApi.link(s, hong.id, ming.id);

        Store.Group team = s.newGroup("桃源便利店优惠团", Store.MERCHANT_GROUP, shop.id, taoyuan.id, "本店优惠第一时间告诉大家");
        team.marks = "团购，优惠";
        s.addMember(team.id, ming.id);
        Store.Group badminton = s.newGroup("桃源居羽毛球", Store.NEIGHBOUR_GROUP, ming.id, taoyuan.id, "小区羽毛球爱好者");
        badminton.marks = "运动，羽毛球";
        badminton.rules = "每周六上午九点小区球场活动，欢迎邻居参加。";
        s.addMember(badminton.id, hong.id);

        Store.Post bread = post(s, Store.ACTIVITY, hong, "0", "小区门口新开了一家面包店，味道不错，推荐大家去试试！", "2024-05-01 09:30:00");
        Store.Post play = post(s, Store.ACTIVITY, ming, "0", "周末有人一起打羽毛球吗？", "2024-05-02 18:00:00");
        Store.Post pram = post(s, Store.IDLE, hong, "1", "孩子大了用不上了，九成新，便宜转让。", "2024-05-03 10:00:00");
        pram.title = "九成新婴儿车";
        pram.originalPrice = "500";
        pram.currentPrice = "150";
        post(s, Store.ACTIVITY, wang, "0", "碧海花园的樱花开了，楼下散步的邻居可以看看。", "2024-05-04 08:00:00");
        Store.Post topic = post(s, Store.TOPIC, ming, "0", "这周六照常活动，球我来带。", "2024-05-05 20:00:00");
        topic.groupId = badminton.id;

        Store.Reply r = new Store.Reply();
        r.id = s.newId();
        r.postId = bread.id;
        r.kind = bread.kind;
        r.customerId = ming.id;
        r.content = "是东门那家吗？明天去尝尝。";
        r.createdTime = "2024-05-01 10:00:00";
        s.replies.add(r);
        Store.Agree a = new Store.Agree();
        a.id = s.newId();
        a.postId = bread.id;
        a.kind = bread.kind;
        a.customerId = ming.id;
        a.createdTime = "2024-05-01 10:01:00";
        s.agrees.add(a);
        s.attentions.add(ming.id + "/" + pram.id);
        play.readCount = 3;

        goldConfig(s, "1", "1", "5", "50", "100");
        goldConfig(s, "2", "1", "10", "100", "50");
        goldConfig(s, "3", "0", "0", "20", "0");
        s.newGift(ming.id, "10", 30);

        Store.Invite invite = new Store.Invite();
        invite.inviterId = ming.id;
        invite.inviteeId = hong.id;
        invite.channel = "1";
        invite.gold = "10";
        invite.time = "2024-04-20 12:00:00";
        s.invites.add(invite);

        content(s, "1", "如何发布生活秀？", "在首页点击右上角的“+”，输入文字或选择图片后点击发送即可。");
        content(s, "1", "如何加入邻居群？", "注册后会自动加入所在小区群和同城群，也可在“附近的群”中申请加入其他群。");
        Store.Content news = content(s, "2", "社区端午包粽子活动", "端午节当天上午十点，社区服务中心将举办包粽子活动，欢迎居民参加。");
        news.filePathImage = s.ossUrl("shume-prod-article-file", "news-dragon-boat.jpg");
        news.images.add(s.ossUrl("shume-prod-article-file", "news-dragon-boat-1.jpg"));
        Store.Content notice = content(s, "2", "小区停水通知", "因管道维修，本周三9:00至17:00小区停水，请提前储水。");
        notice.filePathImage = s.ossUrl("shume-prod-article-file", "news-water.jpg");
        content(s, "3", "隐私政策", "<p>我们只在提供服务所必需的范围内收集和使用您的信息，不会向第三方出售您的个人信息。</p>");
        content(s, "4", "开屏广告", "邻里生活，从这里开始。").filePathImage = s.ossUrl("shume-prod-article-file", "splash.jpg");
        s.agreements.put("register", "<h3>用户注册协议</h3><p>欢迎注册。请遵守法律法规，文明发言，尊重邻居。"
                + "您发布的内容由您本人负责，我们有权删除违法或不良信息。</p>");

        s.labels.put("0", Arrays.asList("运动", "美食", "旅行", "摄影", "音乐", "电影", "阅读", "宠物", "烘焙", "跑步",
                "羽毛球", "篮球", "瑜伽", "钓鱼", "书法", "园艺", "亲子", "手工"));
        s.labels.put("1", Arrays.asList("邻里互助", "拼车", "团购", "亲子活动", "运动健身", "兴趣交流", "宠物", "二手交换",
                "美食分享", "老年活动", "读书会", "户外"));
        for (int i = 1; i <= 3; i++) {
            s.signRewardImages.add(s.ossUrl("shume-prod-article-file", "sign-reward-" + i + ".png"));
        }
    }

    static void historic(Store s, String name, String gender, String month, String introduce) {
        Store.Historic h = new Store.Historic();
        h.name = name;
        h.gender = gender;
        h.month = month;
        h.introduce = introduce;
        s.historics.add(h);
    }

    static Store.Customer customer(Store s, String id, String phone, String nick, String alloc, String gender,
                                   String birthDay, Store.Community m) {
        Store.Customer c = new Store.Customer();
        c.id = id;
        c.phone = phone;
        c.password = Store.md5("123456");
        c.nickName = nick;
        c.nickNameAlloc = alloc;
        c.gender = gender;
        c.birthDay = birthDay;
        c.communityId = m.id;
        c.longitude = m.longitude;
        c.latitude = m.latitude;
        c.createdTime = "2024-04-01 08:00:00";
        c.communityChangedTime = c.createdTime;
        s.customers.put(id, c);
        s.joinFixedGroups(c);
        return c;
    }

    static Store.MthAccount mth(String id, String user, String mobile, String password) {
        Store.MthAccount a = new Store.MthAccount();
        a.mthUserID = id;
        a.mthUser = user;
        a.mobile = mobile;
        a.password = Store.md5(password);
        return a;
    }

    static Store.Post post(Store s, int kind, Store.Customer by, String sortType, String content, String time) {
        Store.Post p = new Store.Post();
        p.id = s.newId();
        p.kind = kind;
        p.customerId = by.id;
        p.communityId = by.communityId;
        p.sortType = sortType;
        p.content = content;
        p.createdTime = time;
        p.updatedTime = time;
        s.posts.put(p.id, p);
        return p;
    }

    static void goldConfig(Store s, String id, String type, String value, String gold, String count) {
        Store.GoldConfig g = new Store.GoldConfig();
        g.id = id;
        g.type = type;
        g.value = value;
        g.gold = gold;
        g.count = count;
        g.filePathImage = s.ossUrl("shume-prod-article-file", "voucher-" + id + ".png");
        s.goldConfigs.put(id, g);
    }

    static Store.Content content(Store s, String type, String title, String text) {
        Store.Content c = new Store.Content();
        c.id = s.newId();
        c.type = type;
        c.title = title;
        c.content = text;
        c.createdTime = "2024-04-01 08:00:00";
        s.contents.add(c);
        return c;
    }
}
