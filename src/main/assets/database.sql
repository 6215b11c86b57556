-- Schema and sample event of the app's database, run once when the database is created.
-- Each statement ends with ';' at the end of a line.

CREATE TABLE tb_artwork (website_id TEXT, artwork_type TEXT, phone_image TEXT, tablet_image TEXT);
INSERT INTO tb_artwork VALUES ('245', 'splash', 'splash.png', 'splash.png');
INSERT INTO tb_artwork VALUES ('245', 'header', 'header.png', 'header.png');
INSERT INTO tb_artwork VALUES ('245', 'home_background', '', '');

CREATE TABLE tb_websites (website_id TEXT PRIMARY KEY, parent_website_id TEXT, website_name TEXT, location TEXT, start_date TEXT, end_date TEXT, city_name TEXT, city_id TEXT, state_name TEXT, address TEXT, lat TEXT, lng TEXT, weather_code TEXT);
INSERT INTO tb_websites VALUES ('245', '245', 'Tax Strategies 2013', 'London', '2013-03-05', '2013-03-06', 'London', '80', 'UK', '10 Godliman St', '51.513027', '-0.10027', 'EC4V%205AJ');
INSERT INTO tb_websites VALUES ('246', '245', 'Tax Strategies Spring Forum', 'Chicago Marriott Downtown', '2013-04-16', '2013-04-17', 'Chicago', '81', 'IL', '540 N Michigan Ave', '41.891350', '-87.624550', '60611');
INSERT INTO tb_websites VALUES ('247', '245', 'Tax Strategies Autumn Summit', 'Boston Park Plaza', '2013-10-08', '2013-10-09', 'Boston', '82', 'MA', '50 Park Plaza', '42.351080', '-71.069760', '02116');

CREATE TABLE tb_welcome_content (website_id TEXT, content TEXT);
INSERT INTO tb_welcome_content VALUES ('245', 'Welcome to [b]Tax Strategies 2013[/b], two days of sessions on planning for the new tax year.');
CREATE TABLE tb_aboutus (website_id TEXT, content TEXT);
INSERT INTO tb_aboutus VALUES ('245', 'We are the organisers of the Tax Strategies conferences.');
CREATE TABLE tb_about_app (website_id TEXT, content TEXT);
INSERT INTO tb_about_app VALUES ('245', 'This app carries the schedule, speakers, exhibitors and city guide of the event.');

CREATE TABLE tb_user_settings (website_id TEXT PRIMARY KEY, add_to_calendar TEXT);
INSERT INTO tb_user_settings VALUES ('245', '1');

-- ---------------------------------------------------------------- floor plans and the hall layout

-- ---------------------------------------------------------------- schedule, sessions, speakers, surveys and handouts

-- ---------------------------------------------------------------- exhibitors, My Booths, sponsors and banners

-- ---------------------------------------------------------------- attendees, My Contacts, profile and meetings

-- ---------------------------------------------------------------- city guide, places, My City, hotels

-- ---------------------------------------------------------------- news, FAQs, alerts, social and the event survey

-- ---------------------------------------------------------------- My Schedule, custom schedule and posters

-- ---------------------------------------------------------------- My Show, notes and global search
