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

-- Text columns hold Uri-encoded text (read through Uri.decode); industryN holds "[<industry_id>]:<choice>|<choice>"
-- for the N-th industry. Attendee 7 is the signed-in user's own profile in the tests.
CREATE TABLE tb_attendees (attendee_id TEXT, website_id TEXT, first_name TEXT, last_name TEXT, email TEXT, company_name TEXT, title TEXT, phone TEXT DEFAULT '', office_phone TEXT DEFAULT '', other_phone TEXT DEFAULT '', fax TEXT DEFAULT '', attendee_twitter_handle TEXT DEFAULT '', website TEXT DEFAULT '', address_1 TEXT DEFAULT '', address_2 TEXT DEFAULT '', city TEXT DEFAULT '', state TEXT DEFAULT '', country TEXT DEFAULT '', zip TEXT DEFAULT '', attendee_bio TEXT DEFAULT '', interests TEXT DEFAULT '', industry1 TEXT DEFAULT '', industry2 TEXT DEFAULT '', industry3 TEXT DEFAULT '', is_private TEXT DEFAULT '0', photo_name TEXT DEFAULT '', qrcode TEXT DEFAULT '', PRIMARY KEY (website_id, attendee_id));
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, office_phone, city, country, attendee_bio, industry1, industry2, is_private, photo_name) VALUES ('1', '245', 'Claire', 'Adams', 'claire.adams@example.org', 'Harbour Accountancy', 'Tax Partner', '07700 900101', '020 7946 0101', 'London', 'United Kingdom', 'Claire advises owner-managed businesses.', '[1]:Banking|Retail', '[2]:Partner', '0', 'adams.png');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, office_phone, city, country, industry1, industry2, is_private) VALUES ('2', '245', 'Tom', 'Baker', 'tom.baker@example.org', 'Baker %26 Co', 'Director', '07700 900102', '020 7946 0102', 'Leeds', 'United Kingdom', '[1]:Insurance', '[2]:Manager', '1');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, city, country, industry1, is_private) VALUES ('3', '245', 'Anna', 'Carter', 'anna.carter@example.org', 'Northgate Bank', 'Head of Tax', '07700 900103', 'Manchester', 'United Kingdom', '[1]:Banking', '0');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, city, industry1, industry2, is_private) VALUES ('4', '245', 'Rhys', 'Evans', 'rhys.evans@example.org', 'Cardiff Tax Chambers', 'Barrister', '07700 900104', 'Cardiff', '[1]:Public sector', '[2]:Adviser', '1');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, city, industry1, is_private, photo_name) VALUES ('5', '245', 'Priya', 'Patel', 'priya.patel@example.org', 'Meridian Retail plc', 'Tax Manager', 'London', '[1]:Retail', '0', 'patel.png');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, is_private) VALUES ('6', '245', 'Anne', 'Smith', 'anne.smith@example.org', 'Smith Advisory', 'Consultant', '0');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, office_phone, attendee_twitter_handle, website, address_1, city, country, zip, attendee_bio, interests, industry1, industry2, industry3, is_private, photo_name) VALUES ('7', '245', 'Kate', 'Morgan', 'kate.morgan@example.org', 'Morgan Tax LLP', 'Partner', '07700 900107', '020 7946 0107', 'katemorgantax', 'www.example.org', '1 Fleet St', 'London', 'United Kingdom', 'EC4Y 1AA', 'Kate leads the [b]VAT[/b] practice.', 'Sailing', '[1]:Banking', '[2]:Partner', '[3]:VAT', '1', 'morgan.png');

CREATE TABLE tb_industries (industry_id TEXT, website_id TEXT, fieldName TEXT, fieldValue TEXT);
INSERT INTO tb_industries (industry_id, website_id, fieldName, fieldValue) VALUES ('1', '245', 'Sector', 'Banking|Insurance|Public sector|Retail');
INSERT INTO tb_industries (industry_id, website_id, fieldName, fieldValue) VALUES ('2', '245', 'Role', 'Adviser|Manager|Partner');
INSERT INTO tb_industries (industry_id, website_id, fieldName, fieldValue) VALUES ('3', '245', 'Interest', 'Corporate tax|Personal tax|VAT');

CREATE TABLE tb_user_attendee_notes (website_id TEXT, attendee_id TEXT, attendee_notes TEXT, PRIMARY KEY (website_id, attendee_id));

-- My Contacts: contact_type is 'attendee' (contact_id = attendee_id) or 'speaker' (contact_id = speaker_id).
CREATE TABLE tb_my_contacts (website_id TEXT, user_id TEXT, contact_type TEXT, contact_id TEXT, PRIMARY KEY (website_id, user_id, contact_type, contact_id));

-- Meeting requests (direct_message '0') and direct messages ('1'); startdatetime "yyyy-M-d H:m:ss" in EST/EDT.
CREATE TABLE tb_meetings (meeting_id TEXT PRIMARY KEY, website_id TEXT, sender_id TEXT, receiver_id TEXT, agenda TEXT, startdatetime TEXT, duration TEXT, message TEXT, location TEXT, phone TEXT, status TEXT, response TEXT, direct_message TEXT, created_date TEXT, updated_date TEXT);
INSERT INTO tb_meetings (meeting_id, website_id, sender_id, receiver_id, agenda, startdatetime, duration, message, location, phone, status, response, direct_message, created_date, updated_date) VALUES ('1', '245', '3', '7', 'Bank levy changes', '2013-03-05 12:30:00', '30', 'Could we talk about the new levy over lunch?', 'Networking lounge', '07700 900103', 'Pending', '', '0', '2013-03-01 09:00:00', '2013-03-01 09:00:00');
INSERT INTO tb_meetings (meeting_id, website_id, sender_id, receiver_id, agenda, startdatetime, duration, message, location, phone, status, response, direct_message, created_date, updated_date) VALUES ('2', '245', '1', '7', 'Slides from your talk', '2013-03-05 16:00:00', '', 'Would you share the slides of your VAT session?', '', '', 'Pending', '', '1', '2013-03-05 16:00:00', '2013-03-05 16:00:00');
INSERT INTO tb_meetings (meeting_id, website_id, sender_id, receiver_id, agenda, startdatetime, duration, message, location, phone, status, response, direct_message, created_date, updated_date) VALUES ('3', '245', '7', '5', 'Retail VAT', '2013-03-06 10:00:00', '45', 'Coffee after the keynote?', 'Stand 12', '', 'Accepted', 'See you there', '0', '2013-03-02 11:00:00', '2013-03-03 08:00:00');

-- ---------------------------------------------------------------- city guide, places, My City, hotels

-- ---------------------------------------------------------------- news, FAQs, alerts, social and the event survey

-- ---------------------------------------------------------------- My Schedule, custom schedule and posters

-- ---------------------------------------------------------------- My Show, notes and global search
